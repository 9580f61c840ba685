/*
 * Plain holder that AudioBookCacheStore fills and reads; it checks nothing, so its fields stay
 * null or zero until set.
 */
package com.tortemex.fread.commonlib.model;

/** Where listening to an audiobook stopped: its chapter and the position in it, in seconds. */
public class AudioBookCacheInfo {

    private String bookId;
    private String chapterId;
    /**
     * Stored after the last bar of the preference string that AudioBookCacheStore writes.
     */
    private long progress;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
