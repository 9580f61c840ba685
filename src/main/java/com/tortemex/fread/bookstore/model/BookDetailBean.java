/*
 * Holds a book detail response: the book's BookIBean plus membership data, stored both as flat
 * isMonthly and monthlyDes fields and as a nested UserBean under userInfo. The two copies are
 * separate fields, and setting one never updates the other.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class BookDetailBean implements Serializable {

    /**
     * {
     * “bookInfo”: {},
     * “userInfo”: {
     * “isMonthly”: 0, //int 0代表不是,1代表是会员
     * “monthlyDes”: "vip到期日期"
     * }
     * }
     */
    // 书籍信息
    private BookIBean bookInfo;

    /**
     * The server sends 0 or 1; getIsMonthly returns true only for exactly 1, so a value of 2 reads
     * as false.
     */
    private int isMonthly;

    private String monthlyDes;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }

    /**
     * Nested membership object; its own getIsMonthly applies the same exactly-1 rule.
     */
    private UserBean userInfo;

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Only bookInfo is printed; membership fields are left out.
     */
    @Override
    public String toString() {
        return "BookDetailBean{" +
                "bookInfo=" + bookInfo +
                '}';
    }
}
