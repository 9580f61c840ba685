/*
 * Carries one offered update from the server to UpdateHelper, which reads url, title, content and
 * force.
 */
package com.tortemex.fread.usercenter.model;

/** A newer version of the app the server offers. */
public class UpdateInfo {

    /**
     * When true, UpdateHelper's dialog can't be dismissed and its left button closes the app.
     */
    private boolean force;
    /**
     * Null or empty means no update, and handleUpdateInfo then shows nothing.
     */
    private String url;
    private String content;
    private String title;
    private String version;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
