/*
 * Serializable profile of the signed-in user: credentials, display details, account figures and
 * several server-supplied URLs, all held as plain fields with getters and setters. Most String
 * fields start as empty strings and sex starts as "0", so their getters return non-null values
 * until a setter stores null. remainMonthNum, remainRecommendNum, expirationTime, auditName and
 * signInNum have no initialiser and start null, and the two int fields start at 0. Some fields
 * have two accessor names that read or write the same field.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

public class UserInfo implements Serializable{
    private String username = "";

    private String password = "";

    private String nickname = "";

    private String avatarUrl = "";

    /**
     * Defaults to "0" rather than empty, unlike the other initialised string fields.
     */
    private String sex = "0";

    private String birthday = "";

    private String area = "";

    private String level = "";

    private String isMonthly = "";

    private String todayReadTime = "";

    private String readTime = "";

    /**
     * balance and scrolls are Strings here, while AccountInfo keeps the same names as ints, so
     * values copied between them need conversion.
     */
    private String balance = "";

    private String scrolls = "";

    private String historyNum = "";

    private String historyUrl = "";

    private String recordUrl = "";

    private String rechargeUrl = "";

    private String monthlyUrl = "";

    private String checkNetworkUrl = "";

    private String bookTicketTips = "";

    private String isSignIn = "";

    private String phoneNum = "";//手机号码

    private String blockChainUrl = "";

    private String exchangeUrl = "";

    private int isFirstRecharge; // 首次充值判断

    //昵称审核状态
    private int nickReviewStatus;

    /**
     * This field and the next four have no initialiser, so their getters return null until set.
     */
    private String remainMonthNum;

    private String remainRecommendNum;

    private String expirationTime;

    private String auditName;//审核昵称

    private String signInNum; //签到天数

    /**
     * Leaves every field at its declared default.
     */
    public UserInfo() {
    }

    /**
     * Sets only username and password; all other fields keep their defaults, and null arguments
     * are stored as given.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }

    public String getBookTicketTips() {
        return bookTicketTips;
    }

    public void setBookTicketTips(String bookTicketTips) {
        this.bookTicketTips = bookTicketTips;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * isMonthly() and getIsMonthly() return the same field, and setMonthly and setIsMonthly both
     * write it. The value is a String, not a boolean, despite the is prefix.
     */
    public String isMonthly() {
        return isMonthly;
    }

    public void setMonthly(String monthly) {
        isMonthly = monthly;
    }

    public String getTodayReadTime() {
        return todayReadTime;
    }

    public void setTodayReadTime(String todayReadTime) {
        this.todayReadTime = todayReadTime;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getScrolls() {
        return scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    public String getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Accepts any string; nothing in this class restricts sex to particular codes.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    /**
     * Returns the same field as getNickname and does not fall back to auditName.
     */
    public String getNickname_or() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMonthlyUrl() {
        return monthlyUrl;
    }

    public void setMonthlyUrl(String monthlyUrl) {
        this.monthlyUrl = monthlyUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    public String getCheckNetworkUrl() {
        return checkNetworkUrl;
    }

    public void setCheckNetworkUrl(String checkNetworkUrl) {
        this.checkNetworkUrl = checkNetworkUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBlockChainUrl() {
        return blockChainUrl;
    }

    public void setBlockChainUrl(String blockChainUrl) {
        this.blockChainUrl = blockChainUrl;
    }

    /**
     * Delegates to getExpirationTime, and setExprirationTime writes the same expirationTime field,
     * so both spellings read and write one value.
     */
    public String getExprirationTime() {
        return getExpirationTime();
    }

    public void setExprirationTime(String exprirationTime) {
        this.expirationTime = exprirationTime;
    }

    public int getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public int getNickReviewStatus() {
        return nickReviewStatus;
    }

    public void setNickReviewStatus(int nickReviewStatus) {
        this.nickReviewStatus = nickReviewStatus;
    }

    public String getIsMonthly() {
        return isMonthly;
    }

    /**
     * Writes the same field as setMonthly.
     */
    public void setIsMonthly(String isMonthly) {
        this.isMonthly = isMonthly;
    }

    /**
     * Returns null until either setter assigns it, since the field has no initialiser.
     */
    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * auditName is kept separately from nickname, so setting one never changes the other.
     */
    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getRemainMonthNum() {
        return remainMonthNum;
    }

    public void setRemainMonthNum(String remainMonthNum) {
        this.remainMonthNum = remainMonthNum;
    }

    public String getRemainRecommendNum() {
        return remainRecommendNum;
    }

    public void setRemainRecommendNum(String remainRecommendNum) {
        this.remainRecommendNum = remainRecommendNum;
    }

    public String getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(String signInNum) {
        this.signInNum = signInNum;
    }
}
