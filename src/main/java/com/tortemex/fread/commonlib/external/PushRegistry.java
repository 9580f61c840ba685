/*
 * Keeps one instance whose register call only writes the calling activity's class name to the
 * debug log.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;

import com.tortemex.fread.framework.utils.LogUtils;

/**
 * Registration with the push service. The app names no push service, so there is nothing to
 * register with: a push lands as the home screen's "home_bundle_key" extras.
 */
public class PushRegistry {

    private static final PushRegistry INSTANCE = new PushRegistry();

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        LogUtils.debug("push", "register " + activity.getClass().getSimpleName());
    }
}
