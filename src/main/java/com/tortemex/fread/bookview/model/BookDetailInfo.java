/*
 * Serializable holder for a book's details: its BookIBean, a member flag stored as an int, and a
 * UserInfo.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;

public class BookDetailInfo implements Serializable {
    private BookIBean bookInfo;

    private int isMonthly;
    private String monthlyDes;
    private UserInfo userInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * Only the value 1 counts as true; 0 or any other int reads as false.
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

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "BookDetailBean{" +
                "bookInfo=" + bookInfo +
                '}';
    }

    /**
     * Returns the fixed literal on every call; no getter in this class reads the monthlyDes field.
     */
    public String getMonthlyDes() {
        return "会员";
    }
}
