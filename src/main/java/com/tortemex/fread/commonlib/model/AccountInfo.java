/*
 * Holds account figures parsed from a JSON object. Only balance and scrolls have setters, so those
 * two can be updated locally after parsing.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    private int balance;

    private int scrolls;

    private String rechargeUrl;

    private int isNoTip;

    /**
     * Missing keys fall back to org.json defaults: 0 for the ints and an empty string for
     * rechargeUrl. A null object leaves every field at its Java default, so rechargeUrl is then
     * null rather than empty.
     */
    public AccountInfo(JSONObject object) throws JSONException {
        if (object != null) {
            balance = object.optInt("balance");
            scrolls = object.optInt("scrolls");
            rechargeUrl = object.optString("rechargeUrl");
            isNoTip = object.optInt("isNoTip");
        }
    }

    public int getBalance() {
        return balance;
    }

    public int getScrolls() {
        return scrolls;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public int getIsNoTip() {
        return isNoTip;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }
}
