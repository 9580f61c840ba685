/*
 * Reads the purchase and pricing fields of a pay response. isMonthly and isFirstRecharge are
 * exposed as booleans and are the only values that can change after construction; the other ints
 * are returned as stored.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo  {

    private int isBuyBook;
    private int bookPrice;
    private int isBookSpecialOffer;

    private String chapterName;

    private int isMonthly;
    private String monthlyDes;

    private int monthlyBookPrice;

    /* 是否显示首充标签 */
    private int isFirstRecharge;

    /**
     * A null object leaves every int at 0 and both strings null. A present object that lacks a key
     * gives 0 for int fields and the empty string for string fields, which is what optInt and
     * optString return.
     */
    public PayInfo(JSONObject jsonObject) throws JSONException{
        if (jsonObject != null) {
            isBuyBook = jsonObject.optInt("isBuyBook");
            bookPrice = jsonObject.optInt("bookPrice");
            isBookSpecialOffer = jsonObject.optInt("isBookSpecialOffer");
            chapterName = jsonObject.optString("chapterName");
            monthlyBookPrice = jsonObject.optInt("monthlyBookPrice");
            isMonthly = jsonObject.optInt("isMonthly");
            monthlyDes = jsonObject.optString("monthlyDes");
            isFirstRecharge = jsonObject.optInt("isFirstRecharge");
        }
    }

    public int getIsBuyBook() {
        return isBuyBook;
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public int getIsBookSpecialOffer() {
        return isBookSpecialOffer;
    }

    public int getMonthlyBookPrice() {
        return monthlyBookPrice;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * Only 1 reads as true; a stored 2, for example, gives false.
     */
    public boolean getIsMonthly() {
        return isMonthly ==1;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public boolean getIsFirstRecharge() {
        return isFirstRecharge ==1;
    }

    /**
     * Writes back 1 or 0, so a stored value such as 2 is lost after a set.
     */
    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly ? 1 : 0;
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge ? 1 : 0;
    }
}
