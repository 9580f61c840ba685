/*
 * Asks the server for a phone verification code and passes the outcome to an attached
 * AuthCodeView. requestAuthCode builds a fresh AuthCodeService for the given phone and passes it
 * the lifecycle captured at construction, plus an anonymous parser. That parser maps success to
 * onActionSuccess, a server failure to onActionFail and a transport error to onActionError, each
 * tagged ACTION_GET_AUTH_CODE.
 */
package com.tortemex.fread.commonlib.presenter;

import com.tortemex.fread.commonlib.service.AuthCodeService;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.view.user.AuthCodeView;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 获取手机验证码
 *
 */
public class AuthCodePresenter extends BasePresenter<AuthCodeView> {
    /**
     * Replaced on every requestAuthCode call, so only the latest request's service is kept.
     */
    private AuthCodeService authService;
    private LifecycleProvider lifecycle;

    /**
     * The same lifecycle object is passed unchanged to every request.
     */
    public AuthCodePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void requestAuthCode(String phone){
        authService = new AuthCodeService(phone);
        authService.request(lifecycle,new HttpResultParser() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes the service delivers the code as a String.
                handleAuthCode((String)data);
            }

            /** 返回手机验证码
             * @param code  验证码
             */
            public void handleAuthCode(String code){
                // The view may have detached while the request was in flight, so each callback
                // checks before calling it.
                if(isViewAttached()){
                    getView().onActionSuccess("ACTION_GET_AUTH_CODE",code);
                }
            }

            @Override
            public void onFailure(int responseCode, String codeDesc) {
                //服务器错误，获取验证码失败
                LogUtils.log("code:"+responseCode);
                LogUtils.log("desc:"+codeDesc);
                if(isViewAttached()){
                    getView().onActionFail("ACTION_GET_AUTH_CODE",responseCode,codeDesc);
                }
            }

            @Override
            public void onError() {
                LogUtils.error("request error");
                if(isViewAttached()){
                    getView().onActionError("ACTION_GET_AUTH_CODE");
                }
            }
        });
    }

}
