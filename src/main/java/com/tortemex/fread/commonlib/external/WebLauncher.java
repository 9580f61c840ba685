package com.tortemex.fread.commonlib.external;

import android.content.Context;
import android.text.TextUtils;

/**
 * Opens a link in the in-app browser. No native page for fread:// schemes has joined yet, so
 * every link goes to the browser.
 */
public class WebLauncher {

    public static void launchUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ApiConfig.openWebPage(context, url, "", ApiConfig.WEB_TYPE_DEFAULT);
    }
}
