/*
 * Keeps the session id in a static field backed by a preference, so a read after a restart falls
 * back to the stored copy. showForcedNoticeDialog handles one server error code. It stores a close
 * URL and shows a dialog that can be dismissed only through its buttons, and the confirm button
 * opens a web page.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.R;
import com.melrevia.common.view.dialog.CommonDialog;
import com.tortemex.fread.commonlib.external.ApiConfig;

import org.json.JSONObject;

public class SessionManager {

    private static String sid;

    private SessionManager() {
    }

    public static void saveSidFromJson(JSONObject obj) {
        // optString gives an empty string when sid is absent, which is then stored, so a missing
        // sid clears the session.
        sid = obj.optString("sid");
        PrefUtils.putString("ifeng_sid", sid);
    }

    public static void saveSid(String value) {
        sid = value;
        PrefUtils.putString("ifeng_sid", value);
    }

    public static void clearSid() {
        PrefUtils.putString("ifeng_sid", "");
        sid = "";
    }

    public static String getSid() {
        // Loaded lazily: a null or empty field triggers a preference read, so after clearSid every
        // call rereads the empty preference.
        if (TextUtils.isEmpty(sid)) sid = PrefUtils.getString("ifeng_sid");
        return sid;
    }

    public static boolean showForcedNoticeDialog(final Activity activity, int errorCode, String message, Object data) {

        // Only error code 172 is handled. Any other code, a null activity or data, or an empty url
        // returns false and shows nothing.
        if (errorCode == 172) {
            if (data != null && activity != null) {
                // For this code, data must be a JSONObject or the cast throws.
                JSONObject obj = (JSONObject) data;
                final String url = obj.optString("url");
                String close_url = obj.optString("closeUrl");
                // Stored before the url check, so the close URL is saved even when no dialog
                // appears.
                PrefUtils.putString("pref_close_url", close_url);
                if (!TextUtils.isEmpty(url)) {
                    final CommonDialog dialog = new CommonDialog(activity);

                    dialog.setTitle(R.string.connect_message);
                    dialog.setMessage(message);
                    dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, SessionManager.class);
                            dialog.cancel();
                        }
                    });
                    dialog.setPositiveButton(R.string.certain, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, SessionManager.class);
                            dialog.cancel();
                            ApiConfig.openWebPage(activity, url, "", ApiConfig.WEB_TYPE_DEFAULT);
                        }
                    });
                    // Consuming every key, Back included, leaves the two buttons as the only way
                    // to close the dialog.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    dialog.show();
                    // true tells the caller the dialog was shown.
                    return true;
                }
            }
        }
        return false;
    }

    public static String getCloseUrl() {
        return PrefUtils.getString("pref_close_url");
    }

}
