/*
 * Serializable chapter record, so it can travel in an Intent or Bundle. Getters and setters hold
 * the server fields, and two public flags carry playback marks.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * One chapter of an audiobook's directory. duration and progress are in seconds; isPrepared and
 * isPLaying are the player's marks on the chapter.
 */
public class BookDirectoryBean implements Serializable {

    private String chapterId;
    private String chapterName;
    private int chapterNum;
    private boolean isVipChapter;
    private boolean isPay;
    private String createTime;
    private String url;
    private long duration;
    /**
     * Same unit as duration: progress 120 with duration 600 means one fifth played.
     */
    private long progress;

    /**
     * Public fields without accessors, false by default; as non-transient fields they are
     * serialized along with the rest.
     */
    public boolean isPrepared;
    public boolean isPLaying;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public boolean getIsVipChapter() {
        return isVipChapter;
    }

    public void setIsVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
