/*
 * Holds one preference for the user; only preferenceId can be read back, while name and picUrl are
 * set and kept.
 */
package com.tortemex.fread.usercenter.model;

/** The user's reading preference: its name, its ids (comma-separated) and its picture. */
public class PreferenceInfo {

    private String name;
    private String preferenceId;
    private String picUrl;

    public void setName(String name) {
        this.name = name;
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
