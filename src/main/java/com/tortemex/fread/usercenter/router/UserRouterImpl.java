/*
 * Implements Router for the user module. Login state comes from the session id held by
 * SessionManager, and screen requests are forwarded to UserNavigator. Payments go to a new
 * AlipayPayer, and the login-success and clear hooks start a user-info task and wipe stored user
 * info.
 */
package com.tortemex.fread.usercenter.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.android.routerlib.service.Router;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.callback.PayCallback;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.task.user.UserInfoTask;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.login.AlipayPayer;
import com.tortemex.fread.usercenter.login.UserNavigator;

/**
 * Router implementation that reads the session from SessionManager and delegates screens to
 * UserNavigator.
 */
public class UserRouterImpl implements Router {
    @Override
    public boolean isLogin() {
        // Logged in means a non-empty session id is stored. Null and "" both count as logged
        // out.
        return !TextUtils.isEmpty(SessionManager.getSid());
    }

    /**
     * Unlike isLogin, a missing session id here also opens the login screen before returning
     * false, so callers only need to stop on false.
     */
    @Override
    public boolean checkLogin(Context context) {
        String sessionKey = SessionManager.getSid();
        if (TextUtils.isEmpty(sessionKey)) {
            openLogin(context);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void openLogin(Context context) {
        UserNavigator.openLogin(context);
    }

    /**
     * UserNavigator checks login again through ApiConfig.checkLogin and opens nothing if that
     * check fails.
     */
    @Override
    public void openRecharge(Context context) {
        UserNavigator.openRecharge(context);
    }

    @Override
    public void openLoginFromMainBrow(Context context) {
        UserNavigator.openLoginFromMainBrow(context);
    }

    @Override
    public void openLoginFromNewbie(Context context) {
        UserNavigator.openLoginFromNewbie(context);
    }

    @Override
    public void openVipEquity(Context context) {
        UserNavigator.openVipEquity(context);
    }

    @Override
    public void openRechargeWithFinish(Context context, boolean isFinish) {
        UserNavigator.openRechargeWithFinish(context, isFinish);
    }

    /**
     * Builds a new payer for each call on the calling thread, whose looper then receives the
     * payment result; callback is passed straight through.
     */
    @Override
    public void alipay(Activity context, PayInfoData.PayInfoNew payInfo, PayCallback callback) {
        new AlipayPayer(context, callback).pay(payInfo);
    }

    @Override
    public void onLoginSuccess() {
        // Constructing the task is the whole action; both arguments are null.
        new UserInfoTask(null, null);
    }

    @Override
    public void clear() {
        new AppConfigHelper().clearUserInfo();
    }
}
