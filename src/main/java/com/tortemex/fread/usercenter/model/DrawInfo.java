/*
 * A prize holds a display title and a drawId; drawId can be set here but is never read back.
 */
package com.tortemex.fread.usercenter.model;

/**
 * One prize of a sign-in draw.
 */
public class DrawInfo {
    private String title;
    private String drawId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }
}
