/*
 * Shows the user's coin and scroll balances and routes to recharge, reading history and records.
 * Balances come from user info cached through AppConfigHelper and are read in refreshBalance when
 * the views are built. Tapping recharge sets a flag; after that, each onResume asks the presenter
 * to update the user info. onSuccess then saves the returned info back to the cache and calls
 * refreshBalance again. Each navigation action first requires ApiConfig.checkNetwork to pass, and
 * falls back to the login screen when the user info or the needed link is missing.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.mvp.view.UserInfoView;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.login.UserNavigator;
import com.tortemex.mvp.BasePresenter;

/**
 * 我的账号
 */
@Instrumented
public class MyAccountActivity extends FYBaseFragmentActivity implements View.OnClickListener, UserInfoView {

    private ImageView backIcon;
    private LinearLayout coinLayout;
    private TextView coinText;
    private LinearLayout scrollsLayout;
    private TextView scrollsText;
    private TextView rechargeText;
    private RelativeLayout historyLayout;
    private RelativeLayout recordLayout;
    /**
     * Created with this screen as its view, so its results arrive in onSuccess and the other
     * UserInfoView callbacks.
     */
    private UserInfoPresenter accountPresenter = new UserInfoPresenter(this);
    /**
     * Set on the first recharge tap and never cleared, so every resume after that refetches user
     * info.
     */
    private boolean clickedRecharge;
    /**
     * Snapshot of the cached user info. Null means no user is loaded, and the action handlers send
     * the user to login.
     */
    private UserInfo userInfo;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        coinLayout = (LinearLayout) findViewById(R.id.ll_book_coin);
        coinText = (TextView) findViewById(R.id.tv_book_coin);

        scrollsLayout = (LinearLayout) findViewById(R.id.ll_book_scrolls);
        scrollsText = (TextView) findViewById(R.id.tv_book_scrolls);

        rechargeText = (TextView) findViewById(R.id.tv_recharge);

        historyLayout = (RelativeLayout) findViewById(R.id.rl_my_read_history);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_my_record);

        bindListeners();
        refreshBalance();
    }

    private void refreshBalance() {
        AppConfigHelper appConfigHelper = new AppConfigHelper();
        // A new helper is created and the user info is reread on each call, which is how the info
        // saved in onSuccess reaches the screen.
        userInfo = appConfigHelper.getUserInfo();
        // A missing user or an empty balance shows "0" instead of a blank field; the scrolls value
        // below follows the same rule.
        String balance = (userInfo == null || StringUtils.isEmpty(userInfo.getBalance()))
                ? "0"
                : userInfo.getBalance();
        coinText.setText(balance);
        String scrolls = (userInfo == null || StringUtils.isEmpty(userInfo.getScrolls()))
                ? "0"
                : userInfo.getScrolls();
        scrollsText.setText(scrolls);

        // The first-charge label appears only when getIsFirstRecharge() returns exactly 1. Any
        // other value, or no user, gives the plain charge label.
        rechargeText.setText(getString(userInfo != null && userInfo.getIsFirstRecharge() == 1
                ? R.string.fy_first_charge : R.string.fy_charge));
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, MyAccountActivity.class);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_recharge) {
            // The flag is set before the network check, so even a tap with no network triggers a
            // refetch on the next resume.
            clickedRecharge = true;
            // Writes false to the "KeyFirstChargeClicked" preference on every recharge tap, the
            // same value RechargeActivity writes when it opens.
            PrefUtils.putBoolean("KeyFirstChargeClicked", false);
            if (ApiConfig.checkNetwork(this)) {
                if (userInfo == null) {
                    UserNavigator.openLogin(this);
                    return;
                }

                UserNavigator.openRecharge(this);
            }
        } else if (v.getId() == R.id.rl_my_read_history) {
            if (ApiConfig.checkNetwork(this)) {
                // A loaded user with no history link is also sent to login.
                if (userInfo == null || userInfo.getHistoryUrl() == null) {
                    UserNavigator.openLogin(this);
                    return;
                }

                // The statistics event is logged only when the page is actually opened, not for
                // the login fallback.
                StatisticsUtils.onEvent(this, "IF_USERINFO_HISTORY_CLICK");
                ApiConfig.openWebPage(this, userInfo.getHistoryUrl(), "", ApiConfig.WEB_TYPE_DEFAULT);
            }
        } else if (v.getId() == R.id.rl_my_record) {
            if (ApiConfig.checkNetwork(this)) {
                if (userInfo == null || userInfo.getRecordUrl() == null) {
                    UserNavigator.openLogin(this);
                    return;
                }

                StatisticsUtils.onEvent(this, "IF_USERINFO_RECORD_CLICK");
                ApiConfig.openWebPage(this, userInfo.getRecordUrl(), "", ApiConfig.WEB_TYPE_DEFAULT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 点击过充值后回到此页面，重新获取账户信息
        if (accountPresenter != null && clickedRecharge) {
            // Only the presenter request is made here; the screen text changes later, in
            // onSuccess, when the response arrives.
            accountPresenter.updateUserInfo(this);
        }
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{accountPresenter};
    }

    @Override
    public void onSuccess(String msgType, Object msgData) {
        // 获取账户信息
        switch (msgType) {
            // Only this message type is handled. Any other type is ignored, and a null bean leaves
            // the cache and screen unchanged.
            case "ACTION_POST_UPDATE_USERINFO":
                UserInfoBean userInfoBean = (UserInfoBean) msgData;
                if (userInfoBean != null) {
                    // Saving first is required because refreshBalance reads from the cache, not
                    // from the bean.
                    new AppConfigHelper().saveUserInfo(userInfoBean.getUserInfo());
                    refreshBalance();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMessage(String msgType, String info1, String info2, int value1, int value2) {

    }

    @Override
    public void onLoading(String msgType, boolean isLoading) {

    }

    @Override
    public void onFailure(String msgType, int code, String msg) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onComplete(String msgType) {

    }
}
