/*
 * Settings screen that wires each settings row to a click handler, keeps two preference checkboxes
 * in sync with stored flags, shows the cache size and the latest known version, and handles
 * logout. initViews builds everything through initSettingItems, which also fills the view fields
 * that onResume and the refresh helpers later dereference, so it has to run before them. onClick
 * dispatches on the clicked view id; cache clearing and logout both go through a confirmation
 * dialog and act only on its positive button. The isUpdating flag blocks repeated update checks
 * until checkUpdate reaches an outcome. A login listener registered under "EVENT_LOGIN"
 * re-evaluates the logout button and is removed in onDestroy.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventManager;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.CommonDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.ChargeDialogHelper;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.manager.CacheManager;
import com.tortemex.fread.usercenter.helper.UpdateHelper;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.update.UpdateRequest;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 设置界面
 */
@Instrumented
public class SettingActivity extends FYBaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    private  View bindPhonePointTv;//手机红色提醒点

    private  TextView cacheSizeTv;//缓存大小
    private  TextView updateVersionTv;//最新版本号
    /**
     * Set true just before checkUpdate and cleared on every path it can take: the
     * already-downloading branch, the request's success and its failure. While it is true, further
     * taps on the update row are ignored.
     */
    private  boolean isUpdating =false;//正在升级，防止重复点击
    private  TextView  updatePointTv;//升级提醒点
    private  TextView  feedTv;//意见反馈
    private  View  feedPointTv;//意见反馈提醒点
    private  View logoutBtn;//退出登录按钮
    /**
     * Filled from the "checkNetworkUrl" config in initSettingItems. When it is empty, the network
     * self-test row stays hidden and gets no listener, so its click branch cannot fire.
     */
    private String networkCheckUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Makes the status bar white and fully opaque with dark icons and fits the content below
        // it, so the bar matches the white title area.
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0f).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
        TextView navTitleTv = findViewById(R.id.nva_title);
        navTitleTv.setText(R.string.usercenter_mysetting_text);
        initSettingItems();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot needs both conditions: phone binding is still required, and the stored
        // "clicked" flag is false. That flag defaults to false when it is absent, so a fresh
        // install shows the dot whenever binding is needed.
        boolean is_show = (ChargeDialogHelper.needsPhoneBinding() && !PrefUtils.getBoolean("KeyBindPhoneRedPointClicked", false));
        if (is_show) {
            //显示红色点
            bindPhonePointTv.setVisibility(View.VISIBLE);
        } else {
            bindPhonePointTv.setVisibility(View.INVISIBLE);
        }

        // Runs on every resume, so returning from the feedback screen asks for the unread count
        // again.
        refreshFeedbackUnreadCount();
    }

    /**
     * 获取用户中心的咨询未读数
     */
    private void refreshFeedbackUnreadCount() {
        // The callback may not run on the UI thread. onSuccess therefore hops onto the UI thread
        // with runOnUiThread before it touches the count, and onError drops the failure without
        // any visible effect.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //未读数暂不展示
                        int unreadCount = count;
                    }
                });
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * 设置项初始化
     */
    private void initSettingItems() {
        feedPointTv = findViewById(R.id.space_bind_feed_point_tv);
        feedTv = (TextView) findViewById(R.id.space_bind_feed_tv);
        //*****************************************设置选项**************************************************
        findViewById(R.id.nva_back).setOnClickListener(this);//返回键
        findViewById(R.id.setting_prference_btn).setOnClickListener(this);//偏好设置
        findViewById(R.id.setting_catch_btn).setOnClickListener(this);//清楚缓存
        findViewById(R.id.setting_feedback_btn).setOnClickListener(this);//意见反馈
        findViewById(R.id.setting_about_btn).setOnClickListener(this);//关于我们
        findViewById(R.id.setting_account_manage_btn).setOnClickListener(this);//账户管理

        CheckBox settingAutoCheckbox = findViewById(R.id.setting_auto_update_silent_checkbox);
        CheckBox settingTrafficCheckbox = findViewById(R.id.cb_remind_traffic);
        // Both checkboxes default to checked when no pref is stored. The checked state is set
        // before the listener is attached, so restoring it does not fire onCheckedChanged and does
        // not write the pref back.
        settingAutoCheckbox.setChecked(PrefUtils.getBoolean("KeyAutoUpdateSilent", true));
        settingAutoCheckbox.setOnCheckedChangeListener(this);
        settingTrafficCheckbox.setChecked(PrefUtils.getBoolean("KeyTrafficRemind", true));
        settingTrafficCheckbox.setOnCheckedChangeListener(this);
        // Guests never see the account-management row. Logout hides it again, and nothing in this
        // class shows it after that.
        if (!ApiConfig.isLoggedIn()){//游客
            findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
        }
        networkCheckUrl = new AppConfigHelper().getConfig("checkNetworkUrl");
        if (!TextUtils.isEmpty(networkCheckUrl)) {
            //显示网络自测入口
            View network = findViewById(R.id.setting_check_network_btn);
            network.setVisibility(View.VISIBLE);
            network.setOnClickListener(this);
        }
        //退出
        logoutBtn = findViewById(R.id.custom_submit_tv_btn);
        // logoutBtn has to be assigned before this call, because refreshLogoutButton dereferences
        // it.
        refreshLogoutButton();
        //缓存
        cacheSizeTv = (TextView) findViewById(R.id.setting_catch_tv);
        // An empty size string is shown as "0MB", so the label is never blank.
        String catchSize =  CacheManager.getInstance().getCacheSize(this);//缓存
        if(TextUtils.isEmpty(catchSize)){
            cacheSizeTv.setText("0MB");
        }else{
            cacheSizeTv.setText(catchSize);
        }

        //*****************************************下面是升级*************************************************
        findViewById(R.id.setting_update_btn).setOnClickListener(this);
        findViewById(R.id.setting_phone_btn).setOnClickListener(this);//客服电话
        findViewById(R.id.rl_secret_agreement).setOnClickListener(this); //隐私政策
        updatePointTv = (TextView) findViewById(R.id.space_point_tv);
        updateVersionTv = (TextView) findViewById(R.id.setting_update_tv);
        bindPhonePointTv = (TextView) findViewById(R.id.space_bind_phone_point_tv);

        // The update dot starts hidden. refreshUpdateVersion is the only place that makes it
        // visible.
        updatePointTv.setVisibility(View.INVISIBLE);
        refreshUpdateVersion();

        //订阅登录成功消息
        EventManager.getInstance().register("EVENT_LOGIN", new EventManager.EventListener() {
            @Override
            public void onEvent(Object msg) {
                //监听登录状态，刷新退出按钮
                 refreshLogoutButton();
            }
        });
    }

    /**
     * 刷新最新版本号
     */
    private void refreshUpdateVersion() {
        try {
            // Compares the stored lastUpdateVersion with the installed version name. For example,
            // stored "2.1.0" with installed "2.0.0" shows "2.1.0" and the red dot. An empty or
            // equal stored value shows the "latest edition" text. Any exception is swallowed and
            // the views keep their previous content.
            if (!TextUtils.isEmpty(PrefUtils.getString("lastUpdateVersion")) && !CommonUtils.getVersionName().equals(PrefUtils.getString("lastUpdateVersion"))) {
                updateVersionTv.setText(PrefUtils.getString("lastUpdateVersion"));
                updatePointTv.setVisibility(View.VISIBLE);
            }else{
                updateVersionTv.setText(AppContext.context.getString(R.string.fy_is_the_latest_edition));
            }
        }catch (Exception e){
        }
    }

    /**
     * 刷新退出按钮
     */
    private void refreshLogoutButton(){
        // The click listener is attached only when the button becomes visible. While the button is
        // GONE it cannot be tapped.
        if (ApiConfig.isLoggedIn()) {//非游客登录
            logoutBtn.setVisibility(View.VISIBLE);
            logoutBtn.setOnClickListener(this);
        } else {
            logoutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to CrashTrail first, before the id dispatch below.
        CrashTrail.getInstance().onClickEventEnter(v, SettingActivity.class);
        int vId = v.getId();
        if (vId == R.id.nva_back) {//返回
            finish();
        } else if (vId == R.id.setting_catch_btn) {//清除缓存
            //点击清除缓存提示
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(AppContext.context.getString(R.string.fy_tips));
            dialog.setMessage(AppContext.context.getString(R.string.fy_if_determine_the_scavenging_cache));
            dialog.setNegativeButton(AppContext.context.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, SettingActivity.class);
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(AppContext.context.getString(R.string.fy_certain),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, SettingActivity.class);
                    clearCache();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (vId == R.id.setting_feedback_btn) { //意见反馈
            // checkLogin gates the feedback screen. When it returns false, nothing else happens in
            // this branch. The feedback nickname is taken from the stored user info before the
            // screen opens.
            if (ApiConfig.checkLogin(this)) {
                StatisticsUtils.onEvent(this, "IF_USERINFO_SUGGEST_CLICK");
                FeedbackAPI.setUserNick(new AppConfigHelper().getUserInfo().getUsername());
                FeedbackAPI.openFeedbackActivity();
            }
        } else if (vId == R.id.setting_account_manage_btn) {
            //账户管理
            final Intent intent = new Intent(this, AccountManageActivity.class);
            startActivity(intent);
        } else if (vId == R.id.setting_about_btn) {
           startActivityWithAnim(AboutActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
        } else if (vId == R.id.custom_submit_tv_btn) {
            // Logout also goes through a confirmation dialog, and all the state changes happen
            // only in its positive handler.
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(AppContext.context.getString(R.string.fy_tips));
            dialog.setMessage(AppContext.context.getString(R.string.fy_if_exit_logon)+"?");
            dialog.setNegativeButton(AppContext.context.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, SettingActivity.class);
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(AppContext.context.getString(R.string.fy_certain),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, SettingActivity.class);
                    StatisticsUtils.onEvent(SettingActivity.this, "IF_USERINFO_LOGOUT_CLICK");
                    // Clears the stored user, revokes the WeChat OAuth grant through Umeng, and
                    // sets the logout flag. It then blanks the sign and gift keys that the sign
                    // screen writes (lastSignKey, shelf_sign_key) so they do not carry over to the
                    // next account. Finally it posts LoginInOutEvent(false) and clears the
                    // router's user service.
                    ApiConfig.clearUserInfo();//清除本地用户信息
                    UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, null);//清除微信授权
                    //设置登出状态。
                    PrefUtils.putBoolean("keyLogout", true);
                    PrefUtils.putString("lastSignKey", "");
                    PrefUtils.putString("fy_gift_key", "");
                    PrefUtils.putString("fy_gift_scroll_key", "");
                    PrefUtils.putString("shelf_sign_key", "");
                    EventBus.getDefault().post(new LoginInOutEvent(false));
                    Router.getUserService().clear();//清除缓存的路由信息

                   // 更新用户信息到本地
                    AppConfigHelper helper = new AppConfigHelper();
                    // Overwrites the saved user with an empty UserInfo, so later reads of the
                    // stored user see a blank profile.
                    helper.saveUserInfo(new UserInfo());

                    // finish() only schedules the activity to close. The dismiss and the row
                    // hiding that follow still run in this handler.
                    finish();
                    dialog.dismiss();
                    findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
                }
            });
            dialog.show();
        } else if (vId == R.id.setting_prference_btn) {
            if (ApiConfig.checkLogin(this)) {
                startActivity(new Intent(this, FYPreferenceActivity.class));
            }
        } else if (vId == R.id.setting_update_btn) {
            // Taps are dropped while a check is already in flight. The flag is set before the call
            // so that a second tap in the meantime is also ignored.
            if (!isUpdating) {
                isUpdating = true;
                checkUpdate();
            }
        } else if (vId == R.id.setting_phone_btn) {// 客服电话
            try {
                // Any exception while starting the phone call falls back to a toast instead of
                // crashing.
                CommonUtils.callPhone(this, getString(R.string.about_customer_service_phone));
            } catch (Exception e) {
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_t_unable_to_call_system_calls), false);
            }
        } else if (vId == R.id.setting_check_network_btn) {
            // Opens the same URL that made this row visible in initSettingItems.
            ApiConfig.openWebPage(this, networkCheckUrl, "", ApiConfig.WEB_TYPE_DEFAULT);
        }else if(vId == R.id.rl_secret_agreement){
            // The privacy-policy row always opens a fixed web address with the default web type.
            ApiConfig.openWebPage(this, "https://www.reader.example/fw/yscl.shtml", "", ApiConfig.WEB_TYPE_DEFAULT);
        }
    }


    /**
     * 检查更新
     */
    private void checkUpdate(){
        // When a download is already running, no request is made: a toast is shown and the guard
        // is released right away.
        if (UpdateHelper.isDownloading()) {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_down_the_latest_version),true);
            isUpdating = false;
        } else {
            //请求升级接口，查询是否有新的版本
            new UpdateRequest(this, AppContext.context.getString(R.string.fy_get_message)+".." , new DataCallback() {

                @Override
                public void success(Object object) {
                    isUpdating = false;
                    UpdateInfo updateInfo = (UpdateInfo) object;
                    boolean apkReady = false;
                    // apkReady is true only when the URL is non-empty and the APK for that URL is
                    // already downloaded. A null updateInfo is still passed on to
                    // handleUpdateInfo.
                    if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getUrl())) {
                        apkReady = UpdateHelper.isApkDownloaded(updateInfo.getUrl());
                    }

                    UpdateHelper helper = new UpdateHelper();
                    // The info may be null here. It is passed on unchanged, and apkReady tells the
                    // helper whether that URL's APK is already on disk.
                    helper.handleUpdateInfo(SettingActivity.this, updateInfo, true, apkReady);//通过服务端返回的数据，判断当前是否有升级包
                    //更新最新版本号
                    refreshUpdateVersion();

                }

                @Override
                public void fail(String errorMsg) {
                    isUpdating = false;
                    // An empty error message fails silently. Only a non-empty message is toasted.
                    if(!TextUtils.isEmpty(errorMsg)) {
                        CommonUtils.showToast(errorMsg,false);
                    }
                }
            });
        }
    }

    /**
     * 清除缓存
     *
     */
    private void clearCache() {
        // The success toast is shown as soon as clearCache returns. The displayed size is
        // refreshed only 1000 ms later, and a size that reads empty then is shown as "0k".
        CacheManager.getInstance().clearCache(this);
        CommonUtils.showToast(AppContext.context.getString(R.string.fy_clear_success),false);
        //延迟一秒刷新缓存大小
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String catchSize = CacheManager.getInstance().getCacheSize(SettingActivity.this);
                if (TextUtils.isEmpty(catchSize)) {
                    cacheSizeTv.setText("0k");
                } else {
                    cacheSizeTv.setText(catchSize);
                }
            }
        }, 1000);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox writes to the same key that initSettingItems reads to restore it, so the
        // stored value and the checked state stay in step.
        if (buttonView.getId() == R.id.setting_auto_update_silent_checkbox) {
            //同步更新
            PrefUtils.putBoolean("KeyAutoUpdateSilent", isChecked);
        } else if (buttonView.getId() == R.id.cb_remind_traffic) {
            //流量提醒
            PrefUtils.putBoolean("KeyTrafficRemind", isChecked);
        }
    }

    @Override
    protected void onDestroy() {
        //移除事件监听
        EventManager.getInstance().unregister("EVENT_LOGIN");
        super.onDestroy();
    }
}
