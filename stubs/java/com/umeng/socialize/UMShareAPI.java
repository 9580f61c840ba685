// Stand-in for Umeng's social SDK (WeChat sign-in), a service that cannot be had here: only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with a third-party platform. No platform app is on this machine, so a sign-in is
 * answered "cancelled", unless a test's own call has set the profile the platform would give.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: the profile (uid, openid, name, iconurl, gender) a sign-in on platform gives. */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            profiles.remove(platform);
        } else {
            profiles.put(platform, new HashMap<>(profile));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        // This stub answers at once from the profile a test set, with action 2, or with a cancel
        // when none is set, whereas the real SDK first opens the platform's app to sign in.
        Map<String, String> profile = profiles.get(platform);
        if (profile == null) {
            listener.onCancel(platform, 2);
        } else {
            listener.onComplete(platform, 2, new HashMap<>(profile));
        }
    }

    /** Revokes the app's authorisation on the platform. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 1, new HashMap<String, String>());
        }
    }
}
