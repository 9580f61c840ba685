// Stand-in for Umeng's social SDK (share), a service that cannot be had here: only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share to a platform. No platform app is on this machine, so a share is answered "cancelled",
 * unless a test's own call has said that shares go through.
 */
public class ShareAction {

    private static boolean shared;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /** For tests: whether a share goes through (true) or is cancelled (false, the default). */
    public static void setShared(boolean goesThrough) {
        shared = goesThrough;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // This stub ignores the media and answers at once from the static flag, whereas the real
        // SDK opens the platform's app and answers when the user returns.
        listener.onStart(platform);
        if (shared) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
