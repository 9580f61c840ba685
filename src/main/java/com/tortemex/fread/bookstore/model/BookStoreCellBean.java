/*
 * Holds one store cell as read from the server. Every field is text, so bookType and heatNum carry
 * numbers as strings that must be parsed before any comparison. There is no setter or constructor
 * argument, so values can only be set by reflection, the way a JSON parser does it. It is
 * Serializable for use in a Bundle or an Intent.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * 书城单元格：一本书、一张轮播图、一条头条、一个分类或一本听书。scheme 是点击后打开的链接。
 */
public class BookStoreCellBean implements Serializable {

    private String title;

    private String author;

    private String desc;

    private String imageUrl;

    private String scheme;

    private String classify;

    private String bookStateStr;

    /**
     * 书籍类型，文本形式的数字；4 为 VIP 免费
     */
    private String bookType;

    /**
     * 热度，文本形式的数字
     */
    private String heatNum;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public String getClassify() {
        return classify;
    }

    public String getBookStateStr() {
        return bookStateStr;
    }

    public String getBookType() {
        return bookType;
    }

    public String getHeatNum() {
        return heatNum;
    }
}
