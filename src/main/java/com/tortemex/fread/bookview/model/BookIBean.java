/*
 * Serializable bean for a book's catalogue details, with every value, counts and prices included,
 * held as a String. bookType and free carry coded values written as strings, and the public
 * constants hold the bookType codes. getDesc is the only accessor with logic: it strips escape
 * sequences written out as text from the description and stores the result back in the field.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;
import java.util.regex.Pattern;

public class BookIBean implements Serializable {
    /**
     * 特价
     */
    public static final String BOOK_TYPE_TEJIA = "1";
    /**
     * 免费
     */
    public static final String BOOK_TYPE_ALL_FREE = "2";
    /**
     * 限免
     */
    public static final String BOOK_TYPE_LIMIT_TIME_FREE = "3";
    /**
     * 包月
     */
    public static final String BOOK_TYPE_ALL_MONTH = "4";
    /**
     * 精品免费
     */
    public static final String BOOK_TYPE_ALL_JINGPIN = "5";

    private String bookId;
    private String bookName;//书名
    private String author;//作者
    /**
     * 书籍单价
     */
    private String perWordPrice;
    private String scrollsCount;
    /**
     * 书籍评论数
     */
    private String totalCommentCount;
    private String status;
    private String tags;
    /**
     * 书籍类型
     * 1，特价
     * 2，免费
     * 3，限免
     * 4，包月
     * 5，精品免费
     */
    private String bookType;
    /**
     * 限免时使用，免费时间停止开放时间
     */
    private String freeDate;

    private String imageUrl;
    private String copyright;

    /**
     * Counts such as chapterTotal and fontTotal are text, so callers have to parse them before
     * doing arithmetic, and a non-numeric value fails at that point.
     */
    private String chapterTotal;
    private String desc;
    private String fontTotal;//总字数
    /**
     * 0不免费  1免费
     */
    private String free;
    /**
     * 是否是qq用户
     */
    private String isQQ;
    /**
     * 系统当前时间
     */
    private String currentTime;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPerWordPrice() {
        return perWordPrice;
    }

    public void setPerWordPrice(String perWordPrice) {
        this.perWordPrice = perWordPrice;
    }

    public String getScrollsCount() {
        return scrollsCount;
    }

    public void setScrollsCount(String scrollsCount) {
        this.scrollsCount = scrollsCount;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(String totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFreeDate() {
        return freeDate;
    }

    public void setFreeDate(String freeDate) {
        this.freeDate = freeDate;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getChapterTotal() {
        return chapterTotal;
    }

    public void setChapterTotal(String chapterTotal) {
        this.chapterTotal = chapterTotal;
    }

    /**
     * The pattern matches a backslash followed by t, r or n written as two separate characters,
     * not real tab or newline characters. A description that holds a backslash and then the letter
     * n between two words loses those two characters, which joins the words. The result overwrites
     * desc, so later reads and serialization see the cleaned text, and repeated calls change
     * nothing more.
     */
    public String getDesc() {
        if (desc != null) {
            desc = Pattern.compile("\\\\t|\\\\r|\\\\n").matcher(desc).replaceAll("");
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFontTotal() {
        return fontTotal;
    }

    public void setFontTotal(String fontTotal) {
        this.fontTotal = fontTotal;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getIsQQ() {
        return isQQ;
    }

    public void setIsQQ(String isQQ) {
        this.isQQ = isQQ;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

}
