/*
 * Holds the reading-history reply, a list of BookInfo; FYShelfFragment treats a null or empty list
 * as no history.
 */
package com.tortemex.fread.bookshelf.model;

import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.List;

/** The reading-history timeline: the books read, newest first, each with the chapter read. */
public class HistoryInfo {

    private List<BookInfo> bookList;

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }
}
