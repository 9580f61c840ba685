/*
 * Serializable holder pairing a BookIBean with a PageBean of extra paging data, with plain getters
 * and setters and no logic.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

public class BookDetailBean implements Serializable {
    private BookIBean bookInfo;
    private PageBean extended;

    public PageBean getExtended() {
        return extended;
    }

    public void setExtended(PageBean extended) {
        this.extended = extended;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    /**
     * Non-static inner class, so each PageBean holds a reference to an enclosing BookDetailBean
     * and must be created through one.
     */
    public class PageBean implements Serializable {
        private int partPageSize;

        public int getPartPageSize() {
            return partPageSize;
        }

        public void setPartPageSize(int partPageSize) {
            this.partPageSize = partPageSize;
        }
    }

    @Override
    public String toString() {
        // Only bookInfo is printed; extended is left out.
        return "BookDetailBean{" +
                "bookInfo=" + bookInfo +
                '}';
    }
}
