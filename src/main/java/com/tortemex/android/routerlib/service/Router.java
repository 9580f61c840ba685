/*
 * User-centre contract, registered with the static Router and reached through getRouter or
 * getUserService. It combines login-state checks, screen openers that take a Context, a payment
 * call that reports through PayCallback, and the login and logout hooks.
 */
package com.tortemex.android.routerlib.service;

import android.app.Activity;
import android.content.Context;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.callback.PayCallback;

/** The user centre's entry points, for the parts that cannot reach it directly. */
public interface Router {

    boolean isLogin();

    boolean checkLogin(Context context);

    void openLogin(Context context);

    void openRecharge(Context context);

    void openLoginFromMainBrow(Context context);

    void openLoginFromNewbie(Context context);

    void openVipEquity(Context context);

    void openRechargeWithFinish(Context context, boolean isFinish);

    void alipay(Activity context, PayInfoData.PayInfoNew payInfo, PayCallback callback);

    /** After a login: refreshes the user's profile. */
    void onLoginSuccess();

    /** After a logout: forgets the cached user. */
    void clear();
}
