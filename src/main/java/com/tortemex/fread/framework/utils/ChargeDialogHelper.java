/*
 * Shows the phone-binding dialog at most once per calendar day, and only after markPending has
 * flagged a check. showIfNeeded clears the flag whether or not the dialog appeared, so each
 * markPending allows a single check.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;

public class ChargeDialogHelper {

    private static boolean pendingCheck;

    private static final String KEY_SHOW_TIME = "KEY_LAST_SHOW_TIME_AFTER_CHARGE";

    public static void markPending() {
        pendingCheck = true;
    }

    public static void showIfNeeded(Context context) {
        if (pendingCheck) {
            // The time is recorded only when the dialog is shown, so a check that needs no binding
            // does not use up the day.
            if (isNotShownToday(KEY_SHOW_TIME)) {
                if (needsPhoneBinding()) {
                    showDialog(context);
                    recordShowTime(KEY_SHOW_TIME);
                }
            }

            pendingCheck = false;
        }
    }

    private static void showDialog(Context context) {
        new BindPhoneDialog(context);
    }

    private static boolean isNotShownToday(String key) {
        // With no stored time, the default 0 is not today, so the first check passes.
        long lastShown = PrefUtils.getLong(key, 0L);
        return !DateUtils.isToday(lastShown);
    }

    private static void recordShowTime(String key) {
        PrefUtils.putLong(key, System.currentTimeMillis());
    }

    public static boolean needsPhoneBinding() {
        // Logged-out users never need binding. A logged-in user does when the phoneNumfy config
        // value is null or empty.
        if (ApiConfig.isLoggedIn()) {
            String phoneNum = new AppConfigHelper().getConfig("phoneNumfy");
            if (TextUtils.isEmpty(phoneNum)) return true;
        }
        return false;
    }
}
