/*
 * Hosts the login screen, which holds a phone-code form and an account-password form managed by
 * PhoneLoginHelper and AccountLoginHelper, plus a WeChat button and a second third-party button.
 * Every in-screen login path ends in doLogin, which starts a LoginTask with a numeric type (1
 * account, 2 phone, 3 WeChat). On success it notifies the user service, posts login events and
 * finishes. The helpers call back into showPhoneLogin, showAccountLogin and doLogin, while the
 * activity owns the title text that those switches change. initViews also offers a one-tap login
 * with stored credentials and wires the agreement links, and onDestroy stops the phone helper's
 * countdown.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.EventManager;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.CommonDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.commonlib.task.user.LoginCallback;
import com.tortemex.fread.commonlib.task.user.LoginTask;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 登录页显示整理
 */
public class LoginActivity extends BaseFinishActivity {

    private TextView titleView;
    private TextView agreementView;

    private PhoneLoginHelper phoneLoginHelper;
    private AccountLoginHelper accountLoginHelper;
    /**
     * Read from the launching intent. When true, a successful login also posts ExitBrowerEvent and
     * may open the newbie URL returned with the result.
     */
    private boolean isFromNewbie;
    private boolean isFromMainBrowse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromNewbie = getIntent().getBooleanExtra("isFromNewBie", false);
        if (null != getIntent()) {
            isFromMainBrowse = getIntent().getBooleanExtra("isFromMainBrowNew", false);
        }
        // Counted on every opening of the screen, before any login attempt.
        StatisticsUtils.onEvent(this, "IF_OPEN_LOGIN_ACTIVITY_CLICK");

        // Any exception from the status bar setup is swallowed, so a styling failure does not stop
        // the screen from opening.
        try {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0.f).statusBarDarkFont(true, 0.2f).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).fitsSystemWindows(true).init();
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        // The phone form is the starting mode, so the title begins with the phone text;
        // showAccountLogin replaces it.
        titleView.setText(getResources().getString(R.string.fy_phone_logined));

        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoginActivity.class);
                // The isFinishing guard skips a second finish call while the activity is already
                // closing.
                if (!isFinishing())
                    finish();
            }
        });

        // 手机登录部分
        phoneLoginHelper = new PhoneLoginHelper(this);
        View phoneView = findViewById(R.id.include_phone_login_layout);
        // Each helper looks up ids only under its own included layout, so the two forms' widgets
        // are resolved under separate roots.
        phoneLoginHelper.initView(phoneView);

        // 密码登录部分
        accountLoginHelper = new AccountLoginHelper(this);
        View accountView = findViewById(R.id.include_account_login_layout);
        accountLoginHelper.initView(accountView);

        findViewById(R.id.iv_wechat_logo).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                loginWithWechat();
                StatisticsUtils.onEvent(LoginActivity.this, "IF_OPEN_THIRD_LOGIN_CLICK");
            }
        });

        findViewById(R.id.iv_huawei_logo).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Passes this activity to the router's pay service; unlike the WeChat button, no
                // doLogin call is made here.
                Router.getPayService().huaweiLogin(true, LoginActivity.this);
            }
        });

        // 用户协议展示
        agreementView = findViewById(R.id.tv_agreement_content);
        initAgreementText();

        // Runs last, after both forms and their listeners exist, because a confirmed history login
        // calls doLogin, and a type 1 failure opens a dialog that uses accountLoginHelper.
        showHistoryLoginDialog();
    }


    /**
     * 显示手机号登录界面
     */
    public void showPhoneLogin() {
        // Only sets the title and shows the phone form. Callers hide the account form first, as
        // the account switch link and showWrongAccountDialog do.
        titleView.setText(getResources().getString(R.string.fy_phone_logined));
        phoneLoginHelper.show();
    }

    /**
     * 显示账号登录界面
     */
    public void showAccountLogin() {
        // Only sets the title and shows the account form; PhoneLoginHelper's switch link slides
        // its own form out before calling this.
        titleView.setText(getResources().getString(R.string.fy_login_with_account_type));
        accountLoginHelper.show();
    }

    /**
     * 微信登录
     */
    public void loginWithWechat() {
        // Asks UMShareAPI for the WeChat profile. Only onComplete acts, so an error or a
        // cancellation leaves the screen unchanged with no message.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // A key missing from the map gives null, which is passed on to doLogin unchanged.
                String uid = map.get("uid");
                String openid = map.get("openid");
                String nickName = map.get("name");
                String iconUrl = map.get("iconurl");
                String sex = map.get("gender");
                // Stores 0 only when the gender equals this exact literal; every other value,
                // including null, stores 1.
                if ("男".equals(sex)) {
                    PrefUtils.putInt("wx_sex_key", 0);
                } else {
                    PrefUtils.putInt("wx_sex_key", 1);
                }
                // Type 3 leaves account, password and code empty and sends the four third-party
                // values instead.
                doLogin(3, "", "", "", uid, openid, nickName,
                        iconUrl);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {

            }
        });
    }

    /**
     * 登录
     *
     * @param loginType 登录类型
     * @param account   账号或手机号
     * @param password  密码
     * @param code      验证码
     */
    public void doLogin(int loginType, String account, String password, String code, String thirdUid,
                        String thirdOpenId, String thirdNickName, String thirdIconUrl) {

        // Counted for every attempt of any type, before the task starts.
        StatisticsUtils.onEvent(this, "IF_OPEN_LOGIN_CLICK");
        new LoginTask(this, loginType, account, password, code, thirdUid, thirdOpenId,
                thirdNickName, thirdIconUrl, new LoginCallback() {
            @Override
            public void success(Object obj) {
                // An exception from the user service is ignored, so the events, toast and finish
                // below still happen.
                try {
                    Router.getUserService().onLoginSuccess();
                }catch (Exception e){}
                EventBus.getDefault().post(new LoginInOutEvent(true));
                if(isFromNewbie) {
                    EventBus.getDefault().post(new ExitBrowerEvent(true)); // 新手引导登录成功后关闭引导界面
                }
                StatisticsUtils.onEvent(LoginActivity.this, "IF_OPEN_LOGIN_SUC_CLICK");
                ToastUtils.show(AppContext.context.getString(R.string.fy_login_success) + "!");
                // finish only schedules closing, so the remaining steps still run, including
                // launching the newbie URL from this activity.
                LoginActivity.this.finish();
                EventManager.getInstance().notifyEvent("EVENT_LOGIN");

                // obj is cast to LoginResult whenever it is non-null. The newbie URL is opened
                // only when it is non-empty and the screen was opened with isFromNewBie set.
                if (null != obj) {
                    LoginResult loginResult = (LoginResult) obj;
                    if (!TextUtils.isEmpty(loginResult.getNewbieUrl())) {
                        String url = loginResult.getNewbieUrl();
                        if(isFromNewbie) {
                            WebLauncher.launchUrl(LoginActivity.this,
                                    url);
                        }
                    }
                }
            }

            @Override
            public void fail(String errMsg) {
                ToastUtils.showError(errMsg);
            }

            @Override
            public void loginAccountPasswordFail(String errMsg) {
                // For account logins (type 1), a wrong-credential result opens a dialog offering
                // phone login; every other type just shows the returned message.
                if (loginType == 1) {
                    showWrongAccountDialog();
                } else {
                    ToastUtils.showError(errMsg);
                }
            }

            @Override
            public void loginVerificationFail(String errMsg) {
                // The same split applies here: a verification failure during a type 1 login also
                // gets the dialog, and other types get the message.
                if (loginType == 1) {
                    showWrongAccountDialog();
                } else {
                    ToastUtils.showError(errMsg);
                }
            }
        });
    }

    /**
     * Offers login with the stored username and password. It returns without showing anything
     * unless both values are non-empty and the username contains the substring ifu: a stored
     * ifu123 with a saved password shows the dialog, while abc123, or an empty password, skips it.
     */
    private void showHistoryLoginDialog() {
        AppConfigHelper appConfigHelper = new AppConfigHelper();
        UserInfo userInfo = appConfigHelper.getUserInfo();
        final String account = userInfo == null ? null : userInfo.getUsername();
        final String pwd = userInfo == null ? null : userInfo.getPassword();
        if (StringUtils.isEmpty(account)
                || !account.contains("ifu")
                || StringUtils.isEmpty(pwd)) {
            return;
        }

        final CommonDialog dialog = new CommonDialog(this);
        // Outside touches and back cannot cancel it by default. The key listener below cancels on
        // back and consumes the key, so back closes only the dialog.
        dialog.setCancelable(false);
        dialog.setTitle(com.melrevia.common.R.string.connect_message);
        // fy_login_for_history must hold one format placeholder, which receives the stored account
        // name.
        dialog.setMessage(String.format(AppContext.context.getString(R.string.fy_login_for_history), account));
        dialog.setNegativeButton(AppContext.context.getString(R.string.fy_do_not), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoginActivity.class);
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(AppContext.context.getString(R.string.fy_logined), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoginActivity.class);
                dialog.cancel();
                // Cancels first, then logs in as type 1 with the stored credentials, so a
                // credential failure here also opens the wrong-account dialog.
                doLogin(1, account, pwd, "", "", "", "", "");
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
    }


    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        // Only request code 1 returning result code 10 is counted as a third-party success and
        // closes the screen; other results go only to the superclass.
        if (requestCode == 1 && resultCode == 10){
            StatisticsUtils.onEvent(this, "IF_OPEN_THIRD_LOGIN_SUC_CLICK");
            finish();
        }
    }

    /**
     * 设置协议的超链接
     */
    public void initAgreementText() {
        String agreementStr = getResources().getString(R.string.fy_login_argument);
        SpannableStringBuilder style = new SpannableStringBuilder(agreementStr);
        // The offsets 6 to 10 and 11 to 15 are character positions in fy_login_argument, with the
        // end excluded. If that string is reworded or translated, they must move with it, or the
        // links will cover the wrong text, or setSpan will throw once an offset passes the
        // string's end.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://books.example//fw/syxy.shtml";
                ApiConfig.openWebPage(LoginActivity.this, url, "", ApiConfig.WEB_TYPE_DEFAULT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the paint's link colour and drops the underline; the ForegroundColorSpans
                // added below set the visible colour of the same ranges.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://books.example/fw/yscl.shtml";
                ApiConfig.openWebPage(LoginActivity.this, url, "", ApiConfig.WEB_TYPE_DEFAULT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two span objects are needed because setting one span object on a second range moves it
        // instead of adding a copy.
        ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#65AFFF"));
        ForegroundColorSpan color2 = new ForegroundColorSpan(Color.parseColor("#65AFFF"));

        style.setSpan(color1, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(color2, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The transparent highlight removes the tap background, and LinkMovementMethod is what
        // lets the ClickableSpans receive clicks.
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(style);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneLoginHelper != null) {
            // Stops the phone form's countdown when the screen goes away; the null check covers a
            // destroy that happens before initViews ran.
            phoneLoginHelper.stopCountDown();
        }

        // Releases the ImmersionBar setup made in onCreate.
        ImmersionBar.with(this).destroy();
    }

    /**
     * Shown after a type 1 failure. The negative button, labelled fy_yes, switches to phone login,
     * while the positive one, labelled fy_no, only closes the dialog.
     */
    private void showWrongAccountDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(com.melrevia.common.R.string.connect_message);
        dialog.setMessage(AppContext.context.getString(R.string.fy_error_accoun_dialog));
        dialog.setNegativeButton(AppContext.context.getString(R.string.fy_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoginActivity.class);
                dialog.cancel();
                // Hides the account form before showPhoneLogin, because showing the phone form
                // does not hide the other one.
                accountLoginHelper.hide();
                showPhoneLogin();
            }
        });
        dialog.setPositiveButton(AppContext.context.getString(R.string.fy_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoginActivity.class);
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
