/*
 * Value set in the constructor and never changed; the purchase request uses lastChapterIndex as
 * the first chapter to buy.
 */
package com.tortemex.fread.bookview.view.download.bean;

/**
 * The book a download or purchase is for, and the number (from 1) of the chapter the reader stands at.
 */
public class DownloadBean {

    private String bookId;
    private String bookName;
    private int lastChapterIndex;

    public DownloadBean(String bookId, String bookName, int lastChapterIndex) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.lastChapterIndex = lastChapterIndex;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getLastChapterIndex() {
        return lastChapterIndex;
    }
}
