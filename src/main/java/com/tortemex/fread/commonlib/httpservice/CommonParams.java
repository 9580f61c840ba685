/*
 * Builds the parameter map sent with each request from ApiConfig and SessionManager, including a
 * client string made of the app version, the Android release and the channel.
 */
package com.tortemex.fread.commonlib.httpservice;

import android.os.Build;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

/** The parameters every request carries: client, version, channel and the session cookie. */
public class CommonParams {

    /** A new mutable map on each call. */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("X-Client", getClientInfo());
        params.put("v", ApiConfig.getVersion());
        params.put("channel", ApiConfig.getChannel());
        // The session id is read on each call, so a new login shows up in the next map.
        params.put("Cookie", "sessionid=" + SessionManager.getSid());
        return params;
    }

    public static String getClientInfo() {
        // Example: version 2.1 on Android 9 with channel store gives fread/2.1 (Android 9; store).
        return "fread/" + ApiConfig.getVersion() + " (Android " + Build.VERSION.RELEASE + "; "
                + ApiConfig.getChannel() + ")";
    }
}
