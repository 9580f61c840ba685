/*
 * Parses a book's ad settings from the adInfo object of a JSON response: a slot id, plus an on/off
 * switch and a starting chapter number for banner ads and for in-chapter insert ads.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSwichInfo {

    /**
     * The banner and chapter constants share the values 1 and 0, so either pair can be compared
     * against the raw switch ints.
     */
    public static final int BANNER_AD_SWITCH_OFF = 0;
    public static final int BANNER_AD_SWITCH_ON = 1;
    public static final int CHAPTER_AD_SWITCH_ON = 1;
    public static final int CHAPTER_AD_SWITCH_OFF = 0;


    private int adSpId;
    /**
     * 轮播广告 Banner 开关，1开 0关
     */
    private int bannerSwitch;
    /**
     * banner 起始章节数
     */
    private int bannerFromNum;
    /**
     * 章节内插屏广告 开关
     */
    private int insertSwitch;
    /**
     * 插屏广告起始章节数
     */
    private int insertFromNum;

    public int getAdSpId() {
        return adSpId;
    }

    public void setAdSpId(int adSpId) {
        this.adSpId = adSpId;
    }

    public int getBannerSwitch() {
        return bannerSwitch;
    }

    public void setBannerSwitch(int bannerSwitch) {
        this.bannerSwitch = bannerSwitch;
    }

    public int getBannerFromNum() {
        return bannerFromNum;
    }

    public void setBannerFromNum(int bannerFromNum) {
        this.bannerFromNum = bannerFromNum;
    }

    public int getInsertSwitch() {
        return insertSwitch;
    }

    public void setInsertSwitch(int insertSwitch) {
        this.insertSwitch = insertSwitch;
    }

    public int getInsertFromNum() {
        return insertFromNum;
    }

    public void setInsertFromNum(int insertFromNum) {
        this.insertFromNum = insertFromNum;
    }

    /**
     * Uses opt lookups only. A null argument, a missing adInfo object or a missing key leaves the
     * matching field at 0, which equals the OFF constants, instead of throwing.
     */
    public AdSwichInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            JSONObject adInfo = jsonObject.optJSONObject("adInfo");
            if (adInfo != null) {
                adSpId = adInfo.optInt("adSpId");
                bannerSwitch = adInfo.optInt("bannerSwitch");
                bannerFromNum = adInfo.optInt("bannerFromNum");
                insertSwitch = adInfo.optInt("insertSwitch");
                insertFromNum = adInfo.optInt("insertFromNum");
            }
        }

    }
}
