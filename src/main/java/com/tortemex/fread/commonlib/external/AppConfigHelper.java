/*
 * Keeps the user as Gson JSON under user_info, and on every save copies the phone number and the
 * network-check address into their own preference keys.
 */
package com.tortemex.fread.commonlib.external;

import android.text.TextUtils;

import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.PrefUtils;

/** The current user's info and the settings that come with it, kept in the preferences. */
public class AppConfigHelper {

    private static final String KEY_USER_INFO = "user_info";

    /** The stored user, or a blank one. */
    public UserInfo getUserInfo() {
        String json = PrefUtils.getString(KEY_USER_INFO);
        UserInfo info = TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, UserInfo.class);
        // A missing or empty entry, or one the parser turns into null, yields a new UserInfo, so
        // callers never get null.
        return info == null ? new UserInfo() : info;
    }

    public void saveUserInfo(UserInfo userInfo) {
        PrefUtils.putString(KEY_USER_INFO, GsonUtils.toJson(userInfo));
        PrefUtils.putString("phoneNumfy", userInfo.getPhoneNum());
        PrefUtils.putString("checkNetworkUrl", userInfo.getCheckNetworkUrl());
    }

    public void clearUserInfo() {
        // Clearing writes a blank user, so the two copied keys also take the blank user's values.
        saveUserInfo(new UserInfo());
    }

    public String getConfig(String key) {
        return PrefUtils.getString(key);
    }
}
