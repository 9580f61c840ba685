/*
 * Holds one ad as plain data: when it is valid, its image or video, how long it shows and where a
 * tap may lead. Getters and setters store and return values exactly as given, without validation,
 * so any rule about these fields lives with whoever fills or reads the object.
 */
package com.tortemex.android.model;

public class AdInfo implements Cloneable {


    /**
     * Start and end of the validity window are longs whose unit is not fixed here, and nothing
     * checks that start comes before end.
     */
    private long validStartData;
    private String imgUrl;
    /**
     * Stored as given; zero or negative values are not rejected.
     */
    private int showTime;

    private long validEndData;
    private String videoUrl;
    /**
     * The link fields are independent of one another; any of them may stay null when unset.
     */
    private String linkUrl;
    private String extLinkUrl;
    private String nativeUrl;

    public long getValidStartData() {
        return validStartData;
    }

    public void setValidStartData(long validStartData) {
        this.validStartData = validStartData;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getValidEndData() {
        return validEndData;
    }

    public void setValidEndData(long validEndData) {
        this.validEndData = validEndData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getExtLinkUrl() {
        return extLinkUrl;
    }

    public void setExtLinkUrl(String extLinkUrl) {
        this.extLinkUrl = extLinkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }
}
