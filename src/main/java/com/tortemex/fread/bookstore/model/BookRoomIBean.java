/*
 * Carries one book-room tile from the server: the picture URL, the room name, the book count as
 * text in desc, and scheme, the link followed on a tap. It is Serializable, so it can be stored in
 * a Bundle or an Intent.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * One book room: a category tile with its picture, name and book count.
 */
public class BookRoomIBean implements Serializable {

    /**
     * {
     * "imageUrl": "",     //图片
     * "title": "",        //书库名
     * "desc": "",         //书的数量
     * "scheme": ""        //跳转
     * }
     */
    private String imageUrl;
    private String title;
    private String desc;
    private String scheme;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getScheme() {
        return scheme;
    }
}
