/*
 * Loads a recharge offer on every resume and lets the user pick an amount and a payment route. On
 * success, the presenter's data is stored in rechargeInfo, and showRechargeInfo fills the title,
 * balance, price grid and reminder while keeping or resetting selectedPrice. Grid taps, the
 * pay-type rows and the bank and web-pay rows all read this shared state. The submit button and
 * one pay row both pass the selected price to the router's pay service. An EmptyLayout covers the
 * content with loading, empty or error states until data arrives, and a retry there requests the
 * info again.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.StatusBarUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.LoadingDialog;
import com.tortemex.fread.commonlib.view.widget.NoScrollGridView;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.RechargePriceAdapter;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.presenter.RechargePresenter;
import com.tortemex.fread.usercenter.view.contract.RechargeView;
import com.tortemex.mvp.BasePresenter;

public class RechargeActivity extends BaseFragmentActivity implements RechargeView {

    private TextView titleText;
    private TextView balanceText;
    private NoScrollGridView priceGrid;
    private ImageView wxPayIcon;
    private ImageView aliPayIcon;
    private TextView reminderText;
    private TextView submitButton;
    private EmptyLayout emptyLayout;
    private NestedScrollView scrollView;
    private LoadingDialog loadingDialog;

    /**
     * Built with this screen as its view, so loadRechargeInfo answers through onLoading, onSuccess
     * and onFailure.
     */
    private RechargePresenter rechargePresenter = new RechargePresenter(this);
    private RechargePriceAdapter priceAdapter;
    /**
     * Last successfully loaded offer. It is null until the first success and is kept when a later
     * load fails or returns nothing.
     */
    private RechargeInfoBean rechargeInfo;
    /**
     * Survives reloads: showRechargeInfo keeps it as long as the new price list still contains it.
     */
    private RechargeInfoBean.PriceItem selectedPrice;
    // 选择的支付方式，0：微信，1：支付宝
    private int selectedPayType = 0;
    private boolean finishAfterPay = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while setting up the transparent status bar is only printed, so the screen
        // still opens and the bar setup below still runs.
        try {
            ImmersionBar.with(this).transparentStatusBar()
                    .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    .fitsSystemWindows(false)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.initNavigationBar(this);
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_user_activity_recharge_layout;
    }

    @Override
    protected void initViews() {
        // Read from the launching intent; false when the extra is absent.
        finishAfterPay = getIntent().getBooleanExtra("INTENT_KEY_IS_FINISH", false);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(AppContext.context.getString(R.string.fy_obtaining_order_information), false);
        titleText = (TextView) findViewById(R.id.nva_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(getResources().getString(R.string.fy_recharge_title));
        // The default back button is hidden and the white one is shown in its place, matching the
        // white title text.
        findViewById(R.id.nva_back).setVisibility(View.GONE);
        ImageView mBtnBackWhite = (ImageView) findViewById(R.id.nva_back_white);
        mBtnBackWhite.setVisibility(View.VISIBLE);
        mBtnBackWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RechargeActivity.class);
                // Skips finish when the activity is already closing, so a second tap does nothing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        balanceText = (TextView) findViewById(R.id.tv_user_balance);
        priceGrid = (NoScrollGridView) findViewById(R.id.price_grid_view);
        priceAdapter = new RechargePriceAdapter();
        priceGrid.setAdapter(priceAdapter);
        priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, RechargeActivity.class);
                // Grid items exist only after setPriceList, so rechargeInfo is set whenever this runs.
                // The position indexes the same list the adapter shows.
                selectedPrice = rechargeInfo.getPriceList().get(position);
                // The adapter needs both the new selection and a notify call before the grid
                // redraws the highlight.
                priceAdapter.setSelectedPrice(selectedPrice);
                priceAdapter.notifyDataSetChanged();
            }
        });

        wxPayIcon = (ImageView) findViewById(R.id.wx_pay_right_icon);
        aliPayIcon = (ImageView) findViewById(R.id.ali_pay_right_icon);
        // Pay type 0 starts out selected, matching the initial value of selectedPayType.
        wxPayIcon.setSelected(true);
        aliPayIcon.setSelected(false);
        findViewById(R.id.rl_wx_pay_root).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The two rows act like radio buttons: each selects its own icon, clears the other
                // and sets selectedPayType.
                wxPayIcon.setSelected(true);
                aliPayIcon.setSelected(false);
                selectedPayType = 0;
            }
        });
        findViewById(R.id.rl_ali_pay_root).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                wxPayIcon.setSelected(false);
                aliPayIcon.setSelected(true);
                selectedPayType = 1;
            }
        });
        findViewById(R.id.rl_bank_pay_root).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Does nothing until an offer is loaded and carries a non-empty bank card link;
                // the web-pay row below follows the same rule.
                if (rechargeInfo != null && !StringUtils.isEmpty(rechargeInfo.getBankCardUrl())) {
                    ApiConfig.openWebPage(RechargeActivity.this,rechargeInfo.getBankCardUrl(),"",ApiConfig.WEB_TYPE_DEFAULT);
                }
            }
        });

        findViewById(R.id.rl_yee_pay_root).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (rechargeInfo != null && !StringUtils.isEmpty(rechargeInfo.getYeePayUrl())) {
                    ApiConfig.openWebPage(RechargeActivity.this, rechargeInfo.getYeePayUrl(), "", ApiConfig.WEB_TYPE_DEFAULT);
                }
            }
        });

        findViewById(R.id.rl_huawei_pay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RechargeActivity.class);
                // Starts payment with the selected price, or with an empty string when no offer or
                // no price is loaded.
                Router.getPayService()
                        .huaweiPay(RechargeActivity.this,
                                "pay",
                                selectedPrice == null ? "" : selectedPrice.getPrice(),
                                "0");
            }
        });

        reminderText = (TextView) findViewById(R.id.tv_reminder);
        submitButton = (TextView) findViewById(R.id.tv_recharge_submit);
        submitButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Makes the same pay-service call as the row above, so both controls start the
                // same payment.
                Router.getPayService()
                        .huaweiPay(RechargeActivity.this,
                                "pay",
                                selectedPrice == null ? "" : selectedPrice.getPrice(),
                                "0");
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only asks for data again; the EmptyLayout state is changed by the callbacks that
                // follow.
                requestRechargeInfo();
            }
        });
        // The loading view stays until onSuccess or onFailure replaces it.
        emptyLayout.showLoading();

        // Clears the "KeyFirstChargeClicked" preference each time the screen is built.
        PrefUtils.putBoolean("KeyFirstChargeClicked", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, so the balance and prices are refetched
        // after leaving for a payment or web page.
        requestRechargeInfo();
    }

    private void requestRechargeInfo() {
        rechargePresenter.loadRechargeInfo();
    }

    private void showRechargeInfo() {
        // Nothing to show before the first successful load.
        if (rechargeInfo == null) {
            return;
        }
        // An empty activity description falls back to the default recharge title.
        if (StringUtils.isEmpty(rechargeInfo.getActiveDescv())) {
            titleText.setText(getResources().getString(R.string.fy_recharge_title));
        } else {
            titleText.setText(rechargeInfo.getActiveDescv());
        }
        balanceText.setText(rechargeInfo.getBalance());
        priceAdapter.setPriceList(rechargeInfo.getPriceList());
        // Selection rule: with a previous pick B and a new list [A, B], B stays selected. With [C,
        // D], C becomes selected. With an empty or null list, the selection is null and payment
        // receives an empty price.
        if (rechargeInfo.getPriceList() == null || rechargeInfo.getPriceList().isEmpty()) {
            selectedPrice = null;
        } else {
            if (selectedPrice == null || !rechargeInfo.getPriceList().contains(selectedPrice)) {
                selectedPrice = rechargeInfo.getPriceList().get(0);
            }
        }
        priceAdapter.setSelectedPrice(selectedPrice);
        priceAdapter.notifyDataSetChanged();
        reminderText.setText(rechargeInfo.getReminder());
    }

    @Override
    public void onLoading(String msgType, boolean isLoading) {
        if (isLoading) {
            // The isShowing checks keep show and dismiss from repeating. After onDestroy the
            // dialog is null, so later calls are skipped.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(String msgType, Object msgData) {
        // A null result shows the empty view and leaves any earlier rechargeInfo in place.
        if (msgData == null) {
            emptyLayout.showEmpty();
            return;
        }
        rechargeInfo = (RechargeInfoBean) msgData;
        showRechargeInfo();
        // The empty layout is hidden only after the content has been filled from the new data.
        emptyLayout.hideAll();
    }

    @Override
    public void onFailure(String msgType, int code, String msg) {
        // 当前已有数据时，不显示失败view
        if (rechargeInfo == null) {
            // msgType is ignored here, as in onSuccess, so any failed request counts as a failed
            // offer load.
            emptyLayout.showError();
        }
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{rechargePresenter};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            // Dismissed and dropped here so the dialog does not outlive the activity and onLoading
            // stops touching it.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Releases the bar settings applied in onCreate.
        ImmersionBar.with(this)
                .destroy();
    }

    @Override
    public void onComplete(String msgType) {

    }

}
