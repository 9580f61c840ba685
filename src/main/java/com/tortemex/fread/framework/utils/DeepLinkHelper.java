/*
 * Takes a Uri and rejects anything without the "fread" scheme. It then reports any flow_id through
 * BiCountRequest, and either hands the whole link to WebLauncher or, when the link has a url
 * parameter, leaves it to the caller.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tortemex.fread.bookstore.request.BiCountRequest;
import com.tortemex.fread.commonlib.external.WebLauncher;

/**
 * Deep links into the app: a fread:// link opens its page (WebLauncher's schemes). A link that
 * carries a campaign "flow_id" is counted with the BI count request first.
 */
public class DeepLinkHelper {

    private static final DeepLinkHelper INSTANCE = new DeepLinkHelper();

    public static DeepLinkHelper getInstance() {
        return INSTANCE;
    }

    /** True when uri was a fread:// link and is handled; false leaves it to the caller. */
    public boolean handle(Activity activity, Uri uri) {
        // The scheme match is exact and case-sensitive.
        if (uri == null || !"fread".equals(uri.getScheme())) {
            return false;
        }
        String flowId = uri.getQueryParameter("flow_id");
        // Reported only when the activity is an AppCompatActivity, and before the url check, so a
        // link that returns false is still counted.
        if (!TextUtils.isEmpty(flowId) && activity instanceof AppCompatActivity) {
            BiCountRequest.report((AppCompatActivity) activity, flowId);
        }
        if (uri.getQueryParameter("url") != null) {
            return false; // the caller opens the page it names
        }
        WebLauncher.launchUrl(activity, uri.toString());
        return true;
    }
}
