/*
 * Minimal mutable record of a comic: just its id and chapter total, with plain setters and no
 * parsing. An unset chapterTotalSize reads as 0.
 */
package com.tortemex.fread.commonlib.model.read;

/** The stored record of a comic on the shelf. */
public class ComicInfo {

    private String bookId;
    private int chapterTotalSize;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }
}
