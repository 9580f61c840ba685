/*
 * Read-only Serializable album entry for a list cell; its four strings have getters only, so
 * nothing in this class assigns them.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/** An album recommended on the album page; scheme is the link a tap opens. */
public class BookStoreCellBean implements Serializable {

    private String title;
    private String author;
    private String imageUrl;
    private String scheme;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScheme() {
        return scheme;
    }
}
