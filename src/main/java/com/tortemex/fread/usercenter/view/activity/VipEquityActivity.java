/*
 * Shows the VIP membership screen: a user header, a grid of plans with two pay ways, a privilege
 * grid and a refreshable grid of recommendations, all inside a scroll view whose title bar fades
 * as it scrolls. initViews sets up the grids, the rotation and the listeners, then asks the equity
 * presenter for data. The presenters answer through the view callbacks below, which show or hide
 * each section and store the equity bean whose URLs the link rows open. The chosen plan and pay
 * way live in selectedPay and useAliPay, and selectPayWay keeps the pay way consistent with what
 * the plan supports. Recommendation pages are chained through recommendToken, and the change
 * button's rotation is coordinated with the response through firstLoad, recommendFailed and the
 * button's clickable state.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.listener.ScrollViewListener;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.mvp.view.UserInfoView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.GridSpacingItemDecoration;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.adapter.VipPrivilegeAdapter;
import com.tortemex.fread.usercenter.adapter.VipRecommendAdapter;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.mvp.presenter.VipEquityPresenter;
import com.tortemex.fread.usercenter.mvp.presenter.VipRecommendPresenter;
import com.tortemex.fread.usercenter.mvp.view.VipEquityView;
import com.tortemex.fread.usercenter.mvp.view.VipRecommendView;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the view for three presenters at once; onSuccess, onFailure and onRequestStart switch on
 * the action string, so each case handles one request type whichever presenter reports it.
 */
public class VipEquityActivity extends BaseFragmentActivity implements UserInfoView, VipPayAdapter.OnPayItemClickListener, VipRecommendView, VipEquityView {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.emptyLayout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.iv_vip_head_bg)
    ImageView mIvVipHeadBg;
    @BindView(R.id.iv_vip_head)
    ImageView mIvVipHead;
    @BindView(R.id.tv_vip_name)
    TextView mTvVipName;
    @BindView(R.id.tv_vip_state)
    TextView mTvVipState;
    @BindView(R.id.rl_head)
    RelativeLayout mRlHead;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.recycler_pay)
    ScrollRecyclerView mRecyclerPay;
    @BindView(R.id.tv_can_save)
    TextView mTvCanSave;
    @BindView(R.id.ll_pay_way)
    LinearLayout mLlPayWay;
    @BindView(R.id.iv_pay_wechat)
    ImageView mIvPayWechat;
    @BindView(R.id.iv_pay_ali)
    ImageView mIvPayAli;
    @BindView(R.id.iv_pay)
    TextView mIvPay;
    @BindView(R.id.rl_pay)
    RelativeLayout mRlPay;
    @BindView(R.id.v_pay_line)
    View mVPayLine;
    @BindView(R.id.recycler_privilege)
    ScrollRecyclerView mRecyclerPrivilege;
    @BindView(R.id.tv_vip_book)
    TextView mTvVipBook;
    @BindView(R.id.tv_vip_audio)
    TextView mTvVipAudio;
    @BindView(R.id.rl_privilege)
    RelativeLayout mRlPrivilege;
    @BindView(R.id.recycler_recommend)
    ScrollRecyclerView mRecyclerRecommend;
    @BindView(R.id.iv_recommend_change)
    ImageView mIvRecommendChange;
    @BindView(R.id.ll_change_remommend)
    LinearLayout mLlChangeRemommend;
    @BindView(R.id.rl_vip_recommend)
    RelativeLayout mRlVipRecommend;
    @BindView(R.id.rl_service_clause)
    RelativeLayout mRlServiceClause;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.view_bg)
    MeasureLinearLayout mViewBg;
    @BindView(R.id.rl_automatic_renewal)
    RelativeLayout mRlAutomaticRenewal;
    @BindView(R.id.rl_cancel_automatic_monthly)
    RelativeLayout mRlCancelAutomaticMonthly;
    private VipPrivilegeAdapter privilegeAdapter;
    private VipRecommendAdapter recommendAdapter;

    private VipEquityPresenter vipPresenter = new VipEquityPresenter(this);
    private UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this);
    private VipRecommendPresenter recommendPresenter = new VipRecommendPresenter(this);

    private VipPayAdapter payAdapter;
    /**
     * Chosen pay way: true for the one shown by mIvPayAli, false for mIvPayWechat. It starts
     * false, and selectPayWay may flip it when the chosen plan lacks that way.
     */
    private boolean useAliPay;
    private MyRefreshAnimHeader refreshHeader;
    /**
     * The plan the pay button charges. It is set from the first list entry in showPayList and on
     * each adapter selection, and it stays null until a pay list arrives.
     */
    private VipEquityBean.PayListBean selectedPay;
    /**
     * The last equity response. Its URLs back the privilege, stack, clause, renewal and cancel
     * links, each of which does nothing while this is null.
     */
    private VipEquityBean vipEquityBean;
    /**
     * Paging token sent with each equity and recommendation request. It is replaced by the
     * nextToken of each shown page and reset to empty when the first load has no recommendations.
     */
    private String recommendToken = "";
    /**
     * True until the first recommendation page is shown. While it is true, results apply at once,
     * an empty result hides the section and failures raise no toast.
     */
    private boolean firstLoad = true;
    /**
     * Holds the outcome of the last recommendation request. It is checked when the change rotation
     * ends, so a failed request leaves the old grid in place.
     */
    private boolean recommendFailed = false;
    private RotateAnimation rotateAnimation;
    /**
     * The most recent recommendation page, kept so that the rotation's end can apply it if it
     * arrived during the rotation.
     */
    private List<RecommendBean.RecommendListBean> recommendList;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_equity;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.color_292C36).statusBarAlpha(0.0f).statusBarDarkFont(false, 0.2f).fitsSystemWindows(false).init();
        mTvTitle.setText(getString(R.string.fy_vip));
        mTvRight.setVisibility(View.GONE);
        refreshHeader = new MyRefreshAnimHeader(this);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        mEmptyLayout.showLoading();
        initRecyclerViews();
        initRotateAnimation();
        initListeners();
        loadVipData();
    }

    private void initListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadVipData();
            }
        });
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset; at or above the top, the bar keeps the dark
                // header color with white text.
                if (t <= 0) {
                    updateTitleBar(Color.argb(255, 41, 44, 54)
                            , Color.argb(255, 255, 255, 255), false);
                } else if (t > 0 && t <= 120) {
                    // Between 1 and 120 the dark background fades out while the white title fades
                    // in. For example, t = 60 gives scale 0.5 and alpha 127.5, so both colors get
                    // alpha 127.
                    float scale = (float) t / 120;
                    float alpha = 255 * scale;
                    updateTitleBar(Color.argb((int) (255 - alpha), 41, 44, 54)
                            , Color.argb((int) (alpha), 255, 255, 255), false);
                } else {
                    // Past 120 the bar becomes opaque white with dark text, and the back icon and
                    // the status bar font switch to the dark theme.
                    updateTitleBar(Color.argb(255, 255, 255, 255)
                            , Color.argb(255, 34, 41, 62), true);
                }
            }
        });
        // The empty state and the error state retry the same way: they show the spinner again and
        // reload the whole screen.
        mEmptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VipEquityActivity.class);
                mEmptyLayout.showLoading();
                loadVipData();
            }
        });
        mEmptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VipEquityActivity.class);
                mEmptyLayout.showLoading();
                loadVipData();
            }
        });
    }

    /**
     * Applies one scroll step to the title row, the back icon and the status bar. The status bar
     * takes the same background color as the title row.
     */
    private void updateTitleBar(int bgColor, int textColor, boolean isIconBlackTheme) {
        mRlTitle.setBackgroundColor(bgColor);
        mTvTitle.setTextColor(textColor);
        mIvBack.setImageResource(isIconBlackTheme ? R.mipmap.ic_back_black : R.mipmap.usercenter_back_white_bg);
        ImmersionBar.with(this).statusBarColorInt(bgColor).statusBarDarkFont(isIconBlackTheme, 0.2f).fitsSystemWindows(false).init();
    }

    private void initRecyclerViews() {
        // Plans sit four per row with 11dp gaps, privileges use the same grid, and recommendations
        // sit three per row with 22dp gaps.
        GridLayoutManager payLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerPay.setLayoutManager(payLayoutManager);
        mRecyclerPay.addItemDecoration(new GridSpacingItemDecoration(4, UIUtil.dip2px(this, 11), false));
        // The adapter is created with the starting pay way; later changes are passed through
        // setAliPayMode in onViewClicked.
        payAdapter = new VipPayAdapter(null, this, useAliPay);
        payAdapter.setOnPayItemClickListener(this);
        mRecyclerPay.setAdapter(payAdapter);


        GridLayoutManager privilegeLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerPrivilege.setLayoutManager(privilegeLayoutManager);
        mRecyclerPrivilege.addItemDecoration(new GridSpacingItemDecoration(4, UIUtil.dip2px(this, 11), false));
        privilegeAdapter = new VipPrivilegeAdapter(null, this);
        mRecyclerPrivilege.setAdapter(privilegeAdapter);
        // Every privilege tile opens the same monthly-privilege page, after reporting the same
        // click event as the privilege header row.
        privilegeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int pos) {
                HashMap param = new HashMap<>();
                StatisticsUtils.onEvent(VipEquityActivity.this, "IF_EQUITY_VIP_PRIVILEGE_CLICK");
                AnalyticsReporter.reportEventWithParams(VipEquityActivity.this, "IF_EQUITY_VIP_PRIVILEGE_CLICK", param);
                if (vipEquityBean != null) {
                    openUrl(vipEquityBean.getMonthlyPrivilege());
                }
            }
        });

        GridLayoutManager recommendLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerRecommend.setLayoutManager(recommendLayoutManager);
        mRecyclerRecommend.addItemDecoration(new GridSpacingItemDecoration(3, UIUtil.dip2px(this, 22), false));
        recommendAdapter = new VipRecommendAdapter(null, this);
        mRecyclerRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int pos) {
                // Each recommendation tile launches its own scheme; a tile without one does
                // nothing.
                RecommendBean.RecommendListBean recommendListBean = (RecommendBean.RecommendListBean) object;
                if (recommendListBean != null && !StringUtils.isEmpty(recommendListBean.getScheme())) {
                    WebLauncher.launchUrl(VipEquityActivity.this, recommendListBean.getScheme());
                }
            }
        });
    }


    /**
     * Reloads the screen through the equity presenter, passing the current recommendation token.
     * It is used by initViews, pull-to-refresh and both retry taps.
     */
    private void loadVipData() {
        if (vipPresenter != null) {
            vipPresenter.loadVipEquity(this, recommendToken);
        }
    }

    @Override
    protected BasePresenter[] createPresenters() {
        // Registers the three presenters created at field initialization, each already bound to
        // this activity as its view.
        return new BasePresenter[]{vipPresenter, userInfoPresenter, recommendPresenter};
    }

    @Override
    public void onSuccess(String action, Object object) {
        switch (action) {
            // The equity bean is stored here; clicks on the link rows read its URLs later.
            case "ACTION_GET_VIP_EQUITY":
                if (mEmptyLayout != null) {
                    mEmptyLayout.hideAll();
                }
                vipEquityBean = (VipEquityBean) object;
                break;
            // A created order carries a pay page URL, which is opened as a web page when it is not
            // empty.
            case "ACTION_POST_GENERATE_ORDER":
                GenerateOrderBean generateOrderBean = (GenerateOrderBean) object;
                if (generateOrderBean != null && !StringUtils.isEmpty(generateOrderBean.getPayUrl())) {
                    openUrl(generateOrderBean.getPayUrl());
                }
                break;
            case "ACTION_GET_VIP_RECOMMEND":
                // Clears the failure flag so that the next rotation end may apply the new page.
                recommendFailed = false;
                break;
        }
    }

    @Override
    public void onFailure(String action, int code, String message) {
        switch (action) {
            case "ACTION_GET_VIP_EQUITY":
                // A failed equity load replaces the whole screen with the error state, and tapping
                // it retries.
                mEmptyLayout.showError();
                break;
            case "ACTION_GET_VIP_RECOMMEND":
                // A failed recommendation load keeps the current grid. The message is shown as a
                // toast only after the first page, so a failed first load stays silent.
                recommendFailed = true;
                if (!firstLoad) {
                    ToastUtils.show(message);
                }
                break;
        }
    }

    @Override
    public void onRequestStart(String action) {
        switch (action) {
            case "ACTION_GET_VIP_RECOMMEND":
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the click handler to this activity's layout.
        ButterKnife.bind(this);
    }

    @Override
    public void showUserInfo(String userPic, String vipName, String vipTitle, int vipState, int days) {
        mTvVipName.setText(vipName);
        mTvVipState.setText(vipTitle);
        // Only state 3 gets one of two VIP placeholder images, picked by whether days is 0; all
        // other states use the default placeholder.
        ImageUtils.loadImage(mIvVipHead, userPic, vipState == 3 ? (days == 0 ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_default);
    }

    @Override
    public void updateVipHead(int vipState) {
        // Resizes the avatar and its container for each state. Margins are set in raw pixels while
        // sizes are converted from dp, and states outside 0 to 3 leave the layout unchanged.
        switch (vipState) {
            case 0:
            case 1:
                mIvVipHeadBg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtil.dip2px(this, 50), UIUtil.dip2px(this, 50));
                layoutParams.setMargins(60, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mRlHead.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mIvVipHead.setLayoutParams(ivLayoutParams);
                break;
            case 2:
                // State 2 shows the background image and centers a smaller 40dp avatar over it.
                mIvVipHeadBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams ivLayout = new RelativeLayout.LayoutParams(UIUtil.dip2px(this, 40), UIUtil.dip2px(this, 40));
                ivLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvVipHead.setLayoutParams(ivLayout);
                break;
            case 3:
                //vip
                mIvVipHeadBg.setVisibility(View.GONE);
                // VIP avatars are taller than they are wide, 45 by 60dp, and the container wraps
                // their width.
                RelativeLayout.LayoutParams vipIvLayoutParams = new RelativeLayout.LayoutParams(UIUtil.dip2px(this, 45), UIUtil.dip2px(this, 60));
                vipIvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvVipHead.setLayoutParams(vipIvLayoutParams);
                RelativeLayout.LayoutParams vipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                vipLayoutParams.setMargins(60, 0, 0, 10);
                mRlHead.setLayoutParams(vipLayoutParams);

                break;
        }
    }

    @Override
    public void showPayList(List<VipEquityBean.PayListBean> payList) {
        // Shows the pay widgets, fills the grid and preselects the first plan; selectPayWay sets
        // the pay way icons for that plan.
        mTvDesc.setVisibility(View.VISIBLE);
        mTvCanSave.setVisibility(View.VISIBLE);
        mRecyclerPay.setVisibility(View.VISIBLE);
        mVPayLine.setVisibility(View.VISIBLE);
        mRlPay.setVisibility(View.VISIBLE);
        payAdapter.setData(payList);
        if (payList.get(0) != null) {
            payList.get(0).isChecked = true;
            selectPayWay(payList.get(0));
            selectedPay = payList.get(0);
        }
    }

    @Override
    public void hidePayList() {
        // Hides every pay widget, including the pay way row.
        mLlPayWay.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.GONE);
        mRecyclerPay.setVisibility(View.GONE);
        mVPayLine.setVisibility(View.GONE);
        mTvCanSave.setVisibility(View.GONE);
        mRlPay.setVisibility(View.GONE);
    }

    @Override
    public void showPrivilegeList(List<VipEquityBean.PrivilegeListBean> privilegeList) {
        mRlPrivilege.setVisibility(View.VISIBLE);
        mRecyclerPrivilege.setVisibility(View.VISIBLE);
        privilegeAdapter.setData(privilegeList);
    }

    @Override
    public void hidePrivilegeList() {
        mRlPrivilege.setVisibility(View.GONE);
        mRecyclerPrivilege.setVisibility(View.GONE);
    }

    @Override
    public void showRecommendList(List<RecommendBean.RecommendListBean> recommendList, String nextToken) {
        // The token advances even when the list is not applied yet, so the next change request
        // continues from this page.
        this.recommendToken = nextToken;
        this.recommendList = recommendList;
        mRlVipRecommend.setVisibility(View.VISIBLE);
        mRecyclerRecommend.setVisibility(View.VISIBLE);
        // Shown at once unless the change rotation runs (its button unclickable); then the
        // rotation's end applies it.
        if (firstLoad || mLlChangeRemommend.isClickable()) {
            firstLoad = false;
            recommendAdapter.setData(recommendList);
        }
        // Ends any pull-to-refresh or load-more and keeps pull-to-refresh enabled.
        updateRefreshState(false);
    }

    @Override
    public void hideRecommendList() {
        // After the first page, an empty result keeps the old grid visible. Only the first load
        // hides the section and restarts paging from an empty token.
        if (firstLoad) {
            recommendToken = "";
            mRlVipRecommend.setVisibility(View.GONE);
            mRecyclerRecommend.setVisibility(View.GONE);
        }
        updateRefreshState(false);
    }

    @Override
    public void showEmptyView() {
        // Replaces the screen with the empty state, and tapping it reloads.
        mEmptyLayout.showEmpty();
    }

    @Override
    public void onRequestComplete(String action, boolean hasMore) {

    }

    @Override
    public void onPayItemSelected(int position, VipEquityBean.PayListBean payListBean) {
        // Called by the pay adapter when the user picks a plan.
        selectPayWay(payListBean);
    }

    /**
     * Records the plan and refreshes both pay way icons. An unsupported way gets the disabled
     * image, the disabled background and no clicks, and the chosen supported way gets the selected
     * background. If the chosen way is unsupported but the other one is supported, it flips
     * useAliPay and runs once more. For example, with useAliPay true on a plan that has only the
     * second way, it flips to false, the rerun finds that way supported and stops. A plan
     * supporting neither way flips nothing, so the call recurses at most once.
     */
    private void selectPayWay(VipEquityBean.PayListBean payListBean) {
        selectedPay = payListBean;
        mIvPayAli.setImageResource(payListBean.getAliPay() ? R.mipmap.ic_pay_ali : R.mipmap.ic_pay_ali_disable);
        mIvPayWechat.setImageResource(payListBean.getWechatPay() ? R.mipmap.ic_pay_wechat : R.mipmap.ic_pay_wechat_disable);
        mIvPayAli.setClickable(payListBean.getAliPay());
        mIvPayWechat.setClickable(payListBean.getWechatPay());
        // when the chosen pay way is not supported by this item, switch to the other one
        if (useAliPay) {
            mIvPayAli.setBackgroundResource(payListBean.getAliPay() ? R.drawable.shape_select_pay_list : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(payListBean.getWechatPay() ? R.drawable.shape_normal_pay_way : R.drawable.shape_disable_pay_way);
            if (!payListBean.getAliPay() && payListBean.getWechatPay()) {
                mIvPayAli.setClickable(false);
                useAliPay = !useAliPay;

                selectPayWay(payListBean);
            }
        } else {
            mIvPayAli.setBackgroundResource(payListBean.getAliPay() ? R.drawable.shape_normal_pay_way : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(payListBean.getWechatPay() ? R.drawable.shape_select_pay_list : R.drawable.shape_disable_pay_way);
            if (!payListBean.getWechatPay() && payListBean.getAliPay()) {
                mIvPayWechat.setClickable(false);
                useAliPay = !useAliPay;
                selectPayWay(payListBean);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_pay_wechat,
            R.id.iv_pay_ali,
            R.id.rl_privilege, R.id.tv_vip_book, R.id.tv_vip_audio, R.id.rl_service_clause, R.id.ll_change_remommend, R.id.rl_automatic_renewal, R.id.iv_pay, R.id.rl_top, R.id.rl_cancel_automatic_monthly})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_pay_wechat) {
            // Choosing a pay way reruns selectPayWay on the current plan, which may flip the
            // choice straight back if that plan lacks it; the adapter is then told the final mode.
            useAliPay = false;
            if (selectedPay != null) {
                selectPayWay(selectedPay);
            }
            payAdapter.setAliPayMode(useAliPay);
        } else if (view.getId() == R.id.iv_pay_ali) {
            useAliPay = true;
            if (selectedPay != null) {
                selectPayWay(selectedPay);
            }
            payAdapter.setAliPayMode(useAliPay);
        } else if (view.getId() == R.id.rl_privilege) {
            // Reports the same event and opens the same page as tapping a privilege tile.
            StatisticsUtils.onEvent(this, "IF_EQUITY_VIP_PRIVILEGE_CLICK");
            AnalyticsReporter.reportEventWithParams(this, "IF_EQUITY_VIP_PRIVILEGE_CLICK", new HashMap());
            if (vipEquityBean != null) {
                openUrl(vipEquityBean.getMonthlyPrivilege());
            }
        } else if (view.getId() == R.id.tv_vip_book) {
            StatisticsUtils.onEvent(this, "IF_EQUITY_VIP_STACK_CLICK");
            AnalyticsReporter.reportEventWithParams(this, "IF_EQUITY_VIP_STACK_CLICK", new HashMap());
            if (vipEquityBean != null) {
                openUrl(vipEquityBean.getMonthlyStackUrl());
            }
        } else if (view.getId() == R.id.tv_vip_audio) {
            // The audio entry goes to the audio screen through the router and needs no equity
            // data.
            Router.getAudioService().startAudioActivity(this);
        } else if (view.getId() == R.id.ll_change_remommend) {
            StatisticsUtils.onEvent(this, "IF_EQUITY_CHANGE_CLICK");
            AnalyticsReporter.reportEventWithParams(this, "IF_EQUITY_CHANGE_CLICK", new HashMap());
            // The rotation and the request run together; the new list is applied when the rotation
            // ends, or when the response arrives if that is later.
            startChangeRecommendAnimation();
            if (vipPresenter != null) {
                vipPresenter.loadRecommend(this, recommendToken);
            }
        } else if (view.getId() == R.id.rl_service_clause) {
            if (vipEquityBean != null) {
                openUrl(vipEquityBean.getServiceClauseUrl());
            }
        } else if (view.getId() == R.id.rl_automatic_renewal) {
            if (vipEquityBean != null) {
                openUrl(vipEquityBean.getArgumentUrl());
            }
        } else if (view.getId() == R.id.iv_pay) {
            // Paying requires the login check to pass; the plan's price is sent as a string
            // together with its pay id.
            if (ApiConfig.checkLogin(this)) {
                StatisticsUtils.onEvent(this, "IF_EQUITY_PAY_CLICK");
                AnalyticsReporter.reportEventWithParams(this, "IF_EQUITY_PAY_CLICK", new HashMap());
                Router.getPayService().huaweiPay(this, "vip", selectedPay.getPrice() + "", selectedPay.getPayId());
            }
        } else if (view.getId() == R.id.rl_top) {
            // The top area only runs the login check.
            ApiConfig.checkLogin(this);
        } else if (view.getId() == R.id.rl_cancel_automatic_monthly) {
            if (vipEquityBean != null) {
                openUrl(vipEquityBean.getCancelConsecutiveUrl());
            }
        }
    }

    /**
     * Builds one 500 ms linear full turn around the icon's center, reused for every change tap.
     */
    private void initRotateAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//顺时针旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);//执行时间
        rotateAnimation.setRepeatCount(0);//重复次数
    }

    /**
     * Cancels a run that is already set up, installs a fresh listener and starts the turn again
     * from the beginning.
     */
    private void startChangeRecommendAnimation() {
        if (rotateAnimation != null) {
            if (rotateAnimation.hasStarted()) {
                rotateAnimation.cancel();
            }
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The button stays unclickable for the whole turn; showRecommendList reads
                    // this to hold back the new page.
                    mLlChangeRemommend.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.cancel();
                    // Applies the held page unless the request failed or the list is empty. If the
                    // response has not arrived yet, recommendList still holds the earlier page,
                    // which is set again; the new page is then shown directly by showRecommendList
                    // once the button is clickable.
                    if (!recommendFailed && recommendList != null && recommendList.size() > 0) {
                        recommendAdapter.setData(recommendList);
                    }
                    mLlChangeRemommend.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvRecommendChange.startAnimation(rotateAnimation);
        }
    }

    /**
     * Ignores empty URLs, so link rows whose bean field is unset do nothing.
     */
    private void openUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            ApiConfig.openWebPage(this, url, "", ApiConfig.WEB_TYPE_DEFAULT);
        }
    }

    /**
     * Stops both refresh indicators. The flag disables pull-to-refresh when true, but this class
     * only passes false.
     */
    public void updateRefreshState(boolean isAbnormalState) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh(true);
            mSmartRefreshLayout.finishLoadMore(true);
            mSmartRefreshLayout.setEnableRefresh(!isAbnormalState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is fetched again on every resume while logged in, so returning to this screen
        // refreshes the header.
        if (ApiConfig.isLoggedIn() && userInfoPresenter != null) {
            userInfoPresenter.updateUserInfo(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the status bar state set up by initViews and updateTitleBar before the activity
        // is torn down.
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }
}
