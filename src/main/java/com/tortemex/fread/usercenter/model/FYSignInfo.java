/*
 * Plain holder for sign-in figures and this week's entries, written and read only through its
 * setters and getters, none of which check values. The int fields default to 0 and the text and
 * list to null until set.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;

public class FYSignInfo implements Cloneable {

    /**
     * 签到天数
     */
    private int signInNum;
    /**
     * 未签到天数
     */
    private int unSignNum;

    /**
     * 账户余额
     */
    private int signBalance;
    /**
     * 签到获得数量
     */
    private int signGetScrolls;
    /**
     * 签到说明
     */
    private String signExplain;
    /**
     * 签到标志
     */
    private int signStatus;
    /**
     * 本周签到信息
     */
    private ArrayList<WeekInfo> mWeekInfos;

    public int getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }

    public int getUnSignNum() {
        return unSignNum;
    }

    public void setUnSignNum(int unSignNum) {
        this.unSignNum = unSignNum;
    }

    public int getSignBalance() {
        return signBalance;
    }

    public void setSignBalance(int signBalance) {
        this.signBalance = signBalance;
    }

    public int getSignGetScrolls() {
        return signGetScrolls;
    }

    public void setSignGetScrolls(int signGetScrolls) {
        this.signGetScrolls = signGetScrolls;
    }

    public String getSignExplain() {
        return signExplain;
    }

    public void setSignExplain(String signExplain) {
        this.signExplain = signExplain;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; it is
     * null until setWeekInfos is called.
     */
    public ArrayList<WeekInfo> getWeekInfos() {
        return mWeekInfos;
    }

    public void setWeekInfos(ArrayList<WeekInfo> mWeekInfos) {
        this.mWeekInfos = mWeekInfos;
    }

    public int getSignStatus() {
        return signStatus;
    }

    /**
     * No range is enforced on the flag; any int is stored as given.
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }
}
