/*
 * Logs the user in with WeChat and reports the outcome to the app. loginWeixin asks UMShareAPI for
 * the WeChat profile, then passes its uid, openid, name and icon to doLogin. doLogin hands these
 * to a LoginTask, whose callback spreads the result. On success it tells the LoginCallback and the
 * router's user service, posts EventBus events, shows a toast, fires an EventManager event and may
 * open a newbie URL. Each failure branch ends in notifyLoginFailure. The activity and callback
 * given to the constructor are kept for every later call.
 */
package com.tortemex.android.login;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.utils.EventManager;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.commonlib.task.user.LoginTask;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class WxLoginHelper {


    /**
     * On success, onLoginSuccess runs first, before the router, EventBus and toast steps.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }

    /**
     * May be null: every use goes through a null check, so a helper without a callback still logs
     * in.
     */
    private LoginCallback callback;
    private AppCompatActivity activity;

    public WxLoginHelper(AppCompatActivity activity, LoginCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Returns at once; the outcome arrives later through the listener below and, if the profile is
     * usable, through doLogin's callbacks.
     */
    public void loginWeixin() {

        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                // A null or empty profile map ends here without calling doLogin or any
                // LoginCallback method, so the caller hears nothing.
                if (map != null && map.size() > 0) {

                    String userId = map.get("uid");
                    String openId = map.get("openid");
                    String userName = map.get("name");
                    String userIcon = map.get("iconurl");
                    String sex = map.get("gender");
                    // Only the exact string for male stores 0; any other gender value, including
                    // null or a missing key, stores 1.
                    if ("男".equals(sex)) {
                        PrefUtils.putInt("wx_sex_key", 0);

                    } else {
                        PrefUtils.putInt("wx_sex_key", 1);


                    }
                    // WeChat logins use loginType 3 with empty phone, password and code, and pass
                    // true so the ExitBrowerEvent is posted and a newbie URL can open.
                    doLogin(true, 3, "", "", "", userId, openId, userName, userIcon);

                }
            }

            // This path and a refused login call onLoginFailure. onStart and onCancel do nothing,
            // so a cancelled login gets no callback.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {


                notifyLoginFailure();


            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });

    }

    /**
     * exitBrowerEvent gates both the ExitBrowerEvent post and opening the newbie URL. A loginType
     * of 1 suppresses the error toasts for account/password and verification failures.
     */
    public void doLogin(boolean exitBrowerEvent, final int loginType, String phoneNum, String passWord, String verCode, String thirdUserId, String openId, String userName, String userIcon) {

        new LoginTask(activity, loginType, phoneNum, passWord, verCode, thirdUserId, openId, userName, userIcon, new com.tortemex.fread.commonlib.task.user.LoginCallback() {
            @Override
            public void success(Object info) {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
                // A failure in the user service is swallowed so that the events, toast and newbie
                // URL below still happen.
                try {
                    Router.getUserService().onLoginSuccess();
                } catch (Exception e) {

                }
                // Tells EventBus subscribers that the user is now logged in.
                EventBus.getDefault().post(new LoginInOutEvent(true));

                if (exitBrowerEvent) {
                    EventBus.getDefault().post(new ExitBrowerEvent(true));
                }
                StatisticsUtils.onEvent(activity, "IF_OPEN_LOGIN_SUC_CLICK");
                ToastUtils.show(AppContext.context.getString(R.string.fy_login_success) + "!");

                EventManager.getInstance().notifyEvent("EVENT_LOGIN");

                // The cast assumes the task delivers a LoginResult; any other non-null type would
                // throw ClassCastException here.
                if (info != null) {
                    LoginResult loginResult = (LoginResult) info;
                    if (!TextUtils.isEmpty(loginResult.getNewbieUrl())) {
                        String newUrl = loginResult.getNewbieUrl();
                        if (exitBrowerEvent) {
                            WebLauncher.launchUrl(activity, newUrl);
                        }
                    }
                }
            }

            @Override
            public void fail(String message) {
                // Shows the message whatever loginType is.
                ToastUtils.showError(message);
                notifyLoginFailure();
            }

            @Override
            public void loginAccountPasswordFail(String message) {
                // WeChat logins pass 3, so for them this message is always shown.
                if (loginType != 1) {
                    ToastUtils.showError(message);
                }
                notifyLoginFailure();


            }

            @Override
            public void loginVerificationFail(String message) {
                if (loginType != 1) {
                    ToastUtils.showError(message);
                }
                notifyLoginFailure();
            }
        });
    }

    /**
     * Single exit for all failure paths; the null check matches the one in success.
     */
    private void notifyLoginFailure() {
        if (callback != null) {
            callback.onLoginFailure();
        }
    }
}
