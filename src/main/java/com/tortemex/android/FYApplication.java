/*
 * Runs once per process start. It publishes the application as the shared context and registers
 * the user, sign-in and pay, audiobook and ad implementations with Router. It then starts the
 * clipboard watch and initialises SophixManager with the app version. A patch-load listener hands
 * its result code to HomeActivity through a static field.
 */
package com.tortemex.android;

import android.app.Application;

import com.huawei.android.rservice.FYHuaWeiServiceImpl;
import com.melrevia.common.utils.CommonUtils;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.ad.AdRouterImpl;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.ClipboardHelper;
import com.tortemex.fread.usercenter.router.UserRouterImpl;

/** The app: sets the application context first, then starts the parts that need it. */
public class FYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.context = this;
        // Router keeps one instance per service kind, so each of these registrations replaces any
        // earlier one of the same type.
        Router.register(new UserRouterImpl());
        Router.register(new FYHuaWeiServiceImpl());
        Router.register(new com.tortemex.audiobooklib.launcher.AudioServiceImpl());
        Router.register(new AdRouterImpl());
        ClipboardHelper.startClipboardWatch();
        // the hot fix: the start config's isOpenHotfix lets the welcome screen query a patch; the home
        // screen counts how it ended (IF_SOPHIX_CODE)
        SophixManager.getInstance().setContext(this).setAppVersion(CommonUtils.getVersionName())
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // Only the most recent load result survives; an earlier code is
                        // overwritten before HomeActivity reads it.
                        HomeActivity.pendingSophixCode = code;
                    }
                }).initialize();
    }
}
