/*
 * Wrapper matching a reply's chapterList field; the list is null until it is set, not empty.
 */
package com.tortemex.audiobooklib.audio.model;

import java.util.List;

/** The chapters of one directory reply. */
public class BookDirectoryList {

    private List<BookDirectoryBean> chapterList;

    public List<BookDirectoryBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<BookDirectoryBean> chapterList) {
        this.chapterList = chapterList;
    }
}
