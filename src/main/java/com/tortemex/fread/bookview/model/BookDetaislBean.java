/*
 * Serializable holder for a BookIBean and an int member flag, without the UserInfo that
 * BookDetailInfo carries.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;

public class BookDetaislBean implements Serializable {
    private BookIBean bookInfo;

    private int isMonthly;
    private String monthlyDes;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * True only when the stored int is exactly 1.
     */
    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }

    @Override
    public String toString() {
        return "BookDetailBean{" +
                "bookInfo=" + bookInfo +
                '}';
    }

    /**
     * Returns the fixed literal on every call; the monthlyDes field is not read.
     */
    public String getMonthlyDes() {
        return "会员";
    }
}
