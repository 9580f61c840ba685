/*
 * Presenter type for a VipRecommendView whose constructor takes a lifecycle provider but keeps no
 * reference to it, so an instance holds no state and makes no calls.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import com.tortemex.fread.usercenter.mvp.view.VipRecommendView;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * The VIP page's recommendation presenter. The page attaches it but loads its recommendations
 * through VipEquityPresenter, so it sends nothing itself.
 */
public class VipRecommendPresenter extends BasePresenter<VipRecommendView> {

    public VipRecommendPresenter(LifecycleProvider lifecycle) {
    }
}
