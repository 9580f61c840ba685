/*
 * Callbacks a VIP page adds to the recommendation ones it inherits: one call fills the whole
 * header, one redraws the header from the VIP state alone, the pay list and the privilege list
 * each have a show call and a hide call, and one call shows the empty page.
 */
package com.tortemex.fread.usercenter.mvp.view;

import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.List;

/**
 * The VIP page: the user's header, the pay options and the privileges, besides the
 * recommendations.
 */
public interface VipEquityView extends VipRecommendView {

    /**
     * vipState: 0 not logged in, 1 never VIP, 2 VIP expired, 3 VIP; days: the VIP days left.
     */
    void showUserInfo(String userPic, String vipName, String vipTitle, int vipState, int days);

    void updateVipHead(int vipState);

    void showPayList(List<VipEquityBean.PayListBean> payList);

    void hidePayList();

    void showPrivilegeList(List<VipEquityBean.PrivilegeListBean> privilegeList);

    void hidePrivilegeList();

    void showEmptyView();
}
