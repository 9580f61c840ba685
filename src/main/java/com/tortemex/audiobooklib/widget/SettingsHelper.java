/*
 * Answers whether the user is logged in by asking ApiConfig each time; it keeps no state of its
 * own.
 */
package com.tortemex.audiobooklib.widget;

import com.tortemex.fread.commonlib.external.ApiConfig;

/** The audiobook pages' view of the user's settings. */
public class SettingsHelper {

    public boolean isLoginUser() {
        return ApiConfig.isLoggedIn();
    }
}
