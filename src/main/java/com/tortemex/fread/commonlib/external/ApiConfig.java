/*
 * Reads the server addresses, channel, environment and app id from the string resources of the
 * application context, and derives login state from the session id kept by SessionManager.
 * checkLogin and checkNetwork are guards a caller runs before an action, each with a visible side
 * effect when it fails. openWebPage and gotoLogin move to other screens: the first by class name
 * through an explicit Intent, the second through the router.
 */
package com.tortemex.fread.commonlib.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.SessionManager;

/** The app's server, build settings and login state. */
public class ApiConfig {

    /** The in-app browser's default page type. */
    public static final String WEB_TYPE_DEFAULT = "default";

    /** The backend origin, from the api_base_url setting; no trailing slash. */
    public static String getBaseUrl() {
        // AppContext.context must be set before any of these getters is called.
        return AppContext.context.getString(R.string.api_base_url);
    }

    /** The chain account service's address, from the chain_base_url setting; ends with a slash. */
    public static String getChainBaseUrl() {
        return AppContext.context.getString(R.string.chain_base_url);
    }

    public static String getChannel() {
        return AppContext.context.getString(R.string.app_channel);
    }

    /** "app" in the release environment. */
    public static String getEnv() {
        return AppContext.context.getString(R.string.app_env);
    }

    public static String getVersion() {
        return CommonUtils.getVersionName();
    }

    public static String getWechatAppId() {
        return AppContext.context.getString(R.string.wechat_app_id);
    }

    /** Logged in means a session id is stored. */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SessionManager.getSid());
    }

    /** True when logged in; otherwise opens the login screen and returns false. */
    public static boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        gotoLogin(context);
        return false;
    }

    public static void gotoLogin(Context context) {
        // When getRouter gives null nothing opens and the caller is not told.
        com.tortemex.android.routerlib.service.Router router = Router.getRouter();
        if (router != null) {
            router.openLogin(context);
        }
    }

    /** Forgets the logged-in user. */
    public static void clearUserInfo() {
        // The session is cleared first, so isLoggedIn is already false while the stored user is
        // reset to a blank one.
        SessionManager.clearSid();
        new AppConfigHelper().clearUserInfo();
    }

    /**
     * Opens url in the in-app browser, which reads its extras from a bundle keyed by its class
     * name; the page shows its own title.
     */
    public static void openWebPage(Context context, String url, String title, String webType) {
        String browser = "com.tortemex.fread.bookstore.view.MainBrowserActivity";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("browsertype", webType);
        Intent intent = new Intent();
        // The browser is named by a string, so it is resolved only at run time; when no such
        // activity exists startActivity throws ActivityNotFoundException.
        intent.setClassName(context, browser);
        intent.putExtra(browser, bundle);
        context.startActivity(intent);
    }

    /** True when a network is connected; otherwise says so. */
    public static boolean checkNetwork(Context context) {
        if (CommonUtils.isNetworkConnected()) {
            return true;
        }
        ToastUtils.show(context.getString(R.string.network_unavailable));
        return false;
    }
}
