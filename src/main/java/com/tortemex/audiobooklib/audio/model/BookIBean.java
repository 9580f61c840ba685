/*
 * Serializable bean for one book's details, with getters and setters over plain fields. Most
 * values, including prices, counts and yes/no flags, are kept as strings exactly as given. Only
 * pagesize and totalPartNum are ints, and they default to 0. Two description accessor pairs share
 * one field, and getDesc cleans that field in place.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

public class BookIBean implements Serializable {


    private String bookId;            // id
    private String title;             // 书名
    /**
     * The auchor and author field groups are separate: each has its own getters and setters, and
     * neither falls back on the other when empty.
     */
    private String auchor;          // 主播
    private String auchorId;        // 主播id
    private String auchorUrl;       // 主播链接
    private String author;          // 主播
    private String authorId;        // 主播id
    private String authorUrl;       // 主播链接

    /**
     * Price and count fields are strings, so callers must parse them before doing arithmetic, and
     * an unset value stays null.
     */
    private String partPrice;       // 单价
    private String totalCommentCount; // 评论总数
    private String scrollsCount;
    private String priceDesc;
    private String coverImage;      // 封面图片url
    private String freeDate;
    private String bookType;        // 书籍类型
    private String tags;          // 标签
    private String fontTotal;     // 总字数
    /**
     * free, isQQ and isSerial are stored as strings, not booleans, so checks on them must compare
     * text.
     */
    private String free;          // 是否免费
    private String isQQ;         // 是否关联QQ阅读
    /**
     * category and lastestChapter are nested beans held by reference and stay null until their
     * setters run.
     */
    private CategoryIBean category;
    private ChapterIBean lastestChapter;
    /**
     * Null until setRecommList is called. The setter stores the given list reference, so later
     * changes made through the caller's list show through here.
     */
    private List<BookStoreCellBean> recommList;

    private String currentTime;
    private String copyright;     // 版权
    private int pagesize;

    private String description;

    private String isSerial;      // 是否连载中

    private int totalPartNum;   // 有声书总章节数

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getAuchorId() {
        return auchorId;
    }

    public void setAuchorId(String auchorId) {
        this.auchorId = auchorId;
    }

    public String getAuchorUrl() {
        return auchorUrl;
    }

    public void setAuchorUrl(String auchorUrl) {
        this.auchorUrl = auchorUrl;
    }

    public String getAuchor() {
        return auchor;
    }

    public void setAuchor(String auchor) {
        this.auchor = auchor;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPartPrice() {
        return partPrice;
    }

    public void setPartPrice(String partPrice) {
        this.partPrice = partPrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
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

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDesc() {
        // The pattern matches a backslash followed by t, r or n as two literal characters, not
        // real tab, return or newline characters. For example, a, backslash, n, b becomes "ab",
        // while a real line break is kept.
        if (description != null) {
            // The cleaned text is written back into description, so after one call getDescription
            // also returns the stripped text; null is left as null.
            description = Pattern.compile("\\\\t|\\\\r|\\\\n").matcher(description).replaceAll("");
        }
        return description;
    }

    /**
     * setDesc and setDescription write the same field, so whichever is called last wins.
     */
    public void setDesc(String desc) {
        description = desc;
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

    /**
     * pagesize is a separate field from partPageSize in BookDetailBean.PageBean, and setting one
     * does not change the other.
     */
    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getTotalPartNum() {
        return totalPartNum;
    }

    public void setTotalPartNum(int totalPartNum) {
        this.totalPartNum = totalPartNum;
    }


    /**
     * Returns the field as stored, without the stripping getDesc does, unless getDesc already ran
     * and rewrote it.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsSerial() {
        return isSerial;
    }

    public void setIsSerial(String isSerial) {
        this.isSerial = isSerial;
    }
}
