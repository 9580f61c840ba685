/*
 * Drives the VIP page's two requests in a fixed order: the equity request fills the header, pay
 * list and privileges, and only its success starts the recommendation request. Every response
 * reaches the view only while it is still attached, and both requests are bound to the given
 * lifecycle. Network errors are reported as failures with code -1 and a network-unavailable
 * message, under the tag of the request that failed.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.mvp.view.VipEquityView;
import com.tortemex.http.HttpRequest;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the VIP page: the user's VIP state, the pay options and the privileges
 * ("ACTION_GET_VIP_EQUITY"), then the recommended books ("ACTION_GET_VIP_RECOMMEND"). A batch of
 * recommendations is asked for by the token of the batch shown before it: the id of its last book.
 */
public class VipEquityPresenter extends BasePresenter<VipEquityView> {

    private static final String PATH_VIP_EQUITY = "/api/vip/getVipEquity";
    private static final String PATH_VIP_RECOMMEND = "/api/vip/getVipRecommend";

    private LifecycleProvider lifecycle;

    public VipEquityPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void loadVipEquity(final Context context, final String recommendToken) {
        new HttpRequest.Builder()
                .tag("ACTION_GET_VIP_EQUITY")
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(PATH_VIP_EQUITY)
                .commonParams(CommonParams.getCommonParams())
                .bindLifecycle(lifecycle)
                .build()
                .execute(new HttpResultParser<VipEquityBean>() {
                    @Override
                    public void onSuccess(VipEquityBean data) {
                        // The reply can arrive after the screen is gone, so a detached view ends
                        // the handling here and no recommendation request follows.
                        if (!isViewAttached()) {
                            return;
                        }
                        // A null body shows the empty view and stops: nothing else on the page is
                        // filled, and recommendations are not loaded.
                        if (data == null) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().onSuccess("ACTION_GET_VIP_EQUITY", data);
                        showUser(context, data.getUserInfo());
                        // A null or empty list hides its section rather than showing an empty one;
                        // the privileges below follow the same rule.
                        if (data.getPayList() != null && !data.getPayList().isEmpty()) {
                            getView().showPayList(data.getPayList());
                        } else {
                            getView().hidePayList();
                        }
                        if (data.getPrivilegeList() != null && !data.getPrivilegeList().isEmpty()) {
                            getView().showPrivilegeList(data.getPrivilegeList());
                        } else {
                            getView().hidePrivilegeList();
                        }
                        // Chained here so the first batch of recommendations is requested only
                        // after the page itself has loaded; a failed equity request never loads
                        // them.
                        loadRecommend(context, recommendToken);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (isViewAttached()) {
                            getView().onFailure("ACTION_GET_VIP_EQUITY", code, message);
                        }
                    }

                    @Override
                    public void onError() {
                        // Goes through onFailure above, so the attached check and the
                        // ACTION_GET_VIP_EQUITY tag also apply to network errors.
                        onFailure(-1, context.getString(R.string.network_unavailable));
                    }
                });
    }

    public void loadRecommend(final Context context, String recommendToken) {
        // onRequestStart reaches only an attached view, but the request below is sent either way.
        if (isViewAttached()) {
            getView().onRequestStart("ACTION_GET_VIP_RECOMMEND");
        }
        // A TreeMap keeps the parameters sorted by key; a null token is sent as "" rather than
        // left out.
        Map<String, Object> params = new TreeMap<>();
        params.put("token", recommendToken == null ? "" : recommendToken);
        new HttpRequest.Builder()
                .tag("ACTION_GET_VIP_RECOMMEND")
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(PATH_VIP_RECOMMEND)
                .params(params)
                .commonParams(CommonParams.getCommonParams())
                .bindLifecycle(lifecycle)
                .build()
                .execute(new HttpResultParser<RecommendBean>() {
                    @Override
                    public void onSuccess(RecommendBean data) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onSuccess("ACTION_GET_VIP_RECOMMEND", data);
                        List<RecommendBean.RecommendListBean> list = data == null ? null : data.getRecommendList();
                        if (list != null && !list.isEmpty()) {
                            // The last book's id goes back to the view as the token for the next
                            // batch: a list ending in book id 42 makes 42 the next loadRecommend
                            // token.
                            getView().showRecommendList(list, list.get(list.size() - 1).getBookId());
                        } else {
                            getView().hideRecommendList();
                        }
                        // False both for a null body and for an empty list; true only when
                        // showRecommendList ran.
                        getView().onRequestComplete("ACTION_GET_VIP_RECOMMEND", list != null && !list.isEmpty());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (isViewAttached()) {
                            getView().onFailure("ACTION_GET_VIP_RECOMMEND", code, message);
                        }
                    }

                    @Override
                    public void onError() {
                        onFailure(-1, context.getString(R.string.network_unavailable));
                    }
                });
    }

    /**
     * The header: a guest is asked to log in (state 0); a user is shown as never VIP (1), VIP
     * expired (2) or VIP until its expiry date (3, with the days left).
     */
    private void showUser(Context context, VipEquityBean.UserInfoBean user) {
        // Without user info the header shows the login prompt, in state 0 with 0 days.
        if (user == null) {
            getView().showUserInfo("", context.getString(R.string.fy_vip_login), context.getString(R.string.fy_vip_login_desc), 0, 0);
            getView().updateVipHead(0);
            return;
        }
        int vipState;
        String title;
        int days = 0;
        // isMonthly is tested first, so an active VIP shows state 3 whatever its date; only when
        // it is false does a non-empty expiry date decide between 2 and 1.
        if (user.getIsMonthly()) {
            vipState = 3;
            days = daysLeft(user.getExprirationTime());
            title = context.getString(R.string.fy_vip_expire_at, user.getExprirationTime());
        } else if (!StringUtils.isEmpty(user.getExprirationTime())) {
            vipState = 2;
            title = context.getString(R.string.fy_vip_expired);
        } else {
            vipState = 1;
            title = context.getString(R.string.fy_vip_not_open);
        }
        getView().showUserInfo(user.getAvatarUrl(), user.getNickName(), title, vipState, days);
        getView().updateVipHead(vipState);
    }

    /** Whole days from now to the "yyyy-MM-dd" date; 0 when it has passed or does not parse. */
    private static int daysLeft(String date) {
        try {
            long left = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() - new Date().getTime();
            // Integer division drops the part day: an expiry date whose midnight is 38 hours away
            // gives 1; the date is read as its midnight in the device's time zone.
            return left > 0 ? (int) (left / (24L * 60 * 60 * 1000)) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
