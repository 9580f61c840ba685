/*
 * Book detail record that matches the bookInfo object in the JSON sample below. Almost every field
 * holds the raw string the server sends, including counts, prices and flags, so callers must parse
 * or compare them as text. Category, latest chapter, comments, recommendations and votes arrive as
 * their own bean types. getDesc is the only accessor that changes data: it strips literal escape
 * text from the description and writes the result back into the field.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 书籍详情-书籍信息
 */

public class BookIBean implements Serializable {

    /**
     * {
     "bookId": "3b7a11aa569d44e6b570eeb02c848722",
     "bookName": "剑",
     "perWordPrice": "0.1",
     "fontTotal": "3226813",
     "chapterTotal": "2859",
     "scrollsCount": "10",
     "totalCommentCount": "56",
     "isQQ": "1",
     "desc": "   简介在这1",
     "free": "1",
     "bookType": "5",
     "status": "1",
     "freeDate": "1588586199",
     "copyright": "10",
     "tags": "标签",
     "author": "作者名",
     "category": {                   // 分类信息
     "clsName": "都市",
     "clsID": "4860a96b1fd74354a0ced08fb1dc4421"          // id
     },
     "imageUrl": "http://www.qq.com",
     "lastestChapter": {                 // 最新章节
     "chapterName": "新章节名", // 章节名
     "chapterID": "新章节id"   // 章节id
     },
     "commetList": [],                 // 四个书评
     "recommList": [],                // 猜你喜欢
     "currentTime": "14542324533013"  // 系统时间
     */
    private String bookId;

    private String bookName;

    /**
     * A decimal string such as "0.1"; nothing here converts it to a number.
     */
    private String perWordPrice;

    /**
     * Counts such as scrollsCount, totalCommentCount, chapterTotal and fontTotal are strings like
     * "2859", so a missing value is null rather than 0.
     */
    private String scrollsCount;

    private String totalCommentCount;

    private String imageUrl;

    private String freeDate;

    private String bookType;

    private String status;

    private String tags;

    private String chapterTotal;

    private String desc;

    private String fontTotal;

    /**
     * Flags such as free, isQQ, status and bookType stay as strings like "1" and must be compared
     * as strings.
     */
    private String free;

    private String isQQ;

    private String author;

    private CategoryIBean category;

    /**
     * Only the newest chapter's name and id; the full chapter list is not part of this bean.
     */
    private ChapterIBean lastestChapter;

    private List<CommetIBean> commetList;

    /**
     * Recommended books use the same BookStoreCellBean type as the ranking content lists.
     */
    private List<BookStoreCellBean> recommList;

    /**
     * The server time is kept as a string, so callers must parse it before any arithmetic.
     */
    private String currentTime;

    private String copyright;

    /**
     * Nested weekly and monthly vote totals; stays null when the response has no voteInfo.
     */
    private VoteInfoBean voteInfo;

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
     * The Java literal becomes the regex \\t|\\r|\\n, which matches a backslash followed by t, r
     * or n. For example, the text a\nb (four characters, including the backslash) becomes ab,
     * while real tab and newline characters are kept. The cleaned text overwrites the field, so
     * later calls rerun the regex on text that is already clean. A null description is returned as
     * null.
     */
    public String getDesc() {
        if (desc != null) {
            //去掉文本里字面的\t、\r、\n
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

    public CategoryIBean getCategory() {
        return category;
    }

    public void setCategory(CategoryIBean category) {
        this.category = category;
    }

    public ChapterIBean getLastestChapter() {
        return lastestChapter;
    }

    public void setLastestChapter(ChapterIBean lastestChapter) {
        this.lastestChapter = lastestChapter;
    }

    public List<CommetIBean> getCommetList() {
        return commetList;
    }

    public void setCommetList(List<CommetIBean> commetList) {
        this.commetList = commetList;
    }

    public List<BookStoreCellBean> getRecommList() {
        return recommList;
    }

    public void setRecommList(List<BookStoreCellBean> recommList) {
        this.recommList = recommList;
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

    public VoteInfoBean getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * Vote totals arrive as JSON numbers, unlike the string counts above; each stays 0 until set.
     */
    public static class VoteInfoBean implements Serializable {

        /**
         * "voteInfo": {                //投票
         * "weeksVote": 10000,      //周票
         * "monthlyVote": 3145       //月票
         * }
         */
        private int weeksVote;

        private int monthlyVote;

        public int getWeeksVote() {
            return weeksVote;
        }

        public void setWeeksVote(int weeksVote) {
            this.weeksVote = weeksVote;
        }

        public int getMonthlyVote() {
            return monthlyVote;
        }

        public void setMonthlyVote(int monthlyVote) {
            this.monthlyVote = monthlyVote;
        }
    }

}
