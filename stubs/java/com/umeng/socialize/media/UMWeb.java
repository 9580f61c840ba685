// Stand-in for Umeng's social SDK (share), a service that cannot be had here: only the members this app calls.
package com.umeng.socialize.media;

/** A web page to share: its link, title, text and thumbnail. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
