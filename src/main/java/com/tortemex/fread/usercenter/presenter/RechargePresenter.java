/*
 * Fetches recharge information for a RechargeView through one POST request and relays the outcome
 * back to the view. The LifecycleProvider given to the constructor is bound to the request. Every
 * callback checks isViewAttached before calling getView, so a result that arrives after the view
 * is detached is dropped. All three callbacks carry the same action tag string, which lets a view
 * serving several requests tell this one apart.
 */
package com.tortemex.fread.usercenter.presenter;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.view.contract.RechargeView;
import com.tortemex.http.HttpRequest;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class RechargePresenter extends BasePresenter<RechargeView> {

    /**
     * Held only to be passed to bindLifecycle on the request built by loadRechargeInfo.
     */
    private LifecycleProvider lifecycle;

    public RechargePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void loadRechargeInfo() {
        // The tag given to the builder is the same string sent to the view in onSuccess, onFailure
        // and onComplete below.
        new HttpRequest.Builder()
                .tag("ACTION_GET_RECHARGE_DATE")
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path("/api/recharge/getRechargeInfo")
                .commonParams(CommonParams.getCommonParams())
                .bindLifecycle(lifecycle)
                .build()
                .execute(new HttpResultParser<RechargeInfoBean>() {
                    @Override
                    public void onSuccess(RechargeInfoBean data) {
                        if (isViewAttached()) {
                            getView().onSuccess("ACTION_GET_RECHARGE_DATE", data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (isViewAttached()) {
                            getView().onFailure("ACTION_GET_RECHARGE_DATE", code, message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().onComplete("ACTION_GET_RECHARGE_DATE");
                        }
                    }
                });
    }
}
