// Stand-in for Umeng's social SDK (share), a service that cannot be had here: only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, by its address. */
public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
