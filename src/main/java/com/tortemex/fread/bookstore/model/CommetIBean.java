/*
 * One book comment from the comment list JSON; most fields keep the server's raw strings. Two
 * accessors derive values: getUserLevel returns the stored level plus one, and getCmContent strips
 * literal escape text and writes it back. isMonthly is stored as an int but read as a boolean.
 */
package com.tortemex.fread.bookstore.model;

import com.tortemex.fread.framework.utils.NumberUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class CommetIBean implements Serializable {

    /**
     * "userLevel": "4",  //评论者的评论等级
     * "cmID": "eda25da7e229428a9fcd9a16f2ca76b6", //id
     * "userID": "171af58ca57544fd98198eeb763e2fb4",   //userID
     * "isMonthly":0,//"0用户不是vip-1为vip",
     * "userIcon": "",      //用户图
     * "userName": "", //用户姓名
     * "cmContent": "书评书评xxx",
     * "cmDate": "1543537835",
     * "feedCount": "10",         //回复总数
     * "isFeedBack": "0",         //该评论有没被回复
     * "isTop": "0",              //0代表非置顶1代表置顶
     * "isTip": "0"                //0代表没有标签1代表有标签
     */

    //评论者的评论等级
    private String userLevel;
    //评论ID
    private String cmID;
    //用户ID
    private String userID;
    //0用户不是vip-1为vip
    private int isMonthly;
    //用户图片URL
    private String userIcon;
    //用户姓名
    private String userName;
    //评论内容
    private String cmContent;
    //时间戳
    private String cmDate;
    //回复总数
    private String feedCount;
    //该评论是否被因回复，false-没回复；true-被回复
    private boolean isFeedBack;
    //0代表非置顶1代表置顶
    private String isTop;
    //0代表没有标签1代表有标签
    private String isTip;

    private int sex;

    public String getCmID() {
        return cmID;
    }

    public void setCmID(String cmID) {
        this.cmID = cmID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Parses the stored text with NumberUtils.parseInt, adds 1 and returns the result as text, so
     * a stored "4" is returned as "5". The raw value is never returned, so passing this result
     * back into setUserLevel would add one more.
     */
    public String getUserLevel() {
        return "" + (NumberUtils.parseInt(userLevel) + 1);
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Same regex as BookIBean.getDesc: a backslash followed by n becomes empty, so the text x\ny
     * becomes xy, and the cleaned text replaces the field.
     */
    public String getCmContent() {
        if (cmContent != null) {
            //去掉文本里字面的\t、\r、\n
            cmContent = Pattern.compile("\\\\t|\\\\r|\\\\n").matcher(cmContent).replaceAll("");
        }
        return cmContent;
    }

    public void setCmContent(String cmContent) {
        this.cmContent = cmContent;
    }

    public String getCmDate() {
        return cmDate;
    }

    public void setCmDate(String cmDate) {
        this.cmDate = cmDate;
    }

    public String getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(String feedCount) {
        this.feedCount = feedCount;
    }

    /**
     * A real boolean, unlike the string flags isTop and isTip below.
     */
    public boolean isFeedBack() {
        return isFeedBack;
    }

    public void setFeedBack(boolean feedBack) {
        isFeedBack = feedBack;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsTip() {
        return isTip;
    }

    public void setIsTip(String isTip) {
        this.isTip = isTip;
    }

    /**
     * True only for exactly 1; any other stored value reads as false.
     */
    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
