/*
 * Presenter for the newbie offer. Attaching asks the view to run its own guide check. show() sends
 * one POST carrying only the shared common parameters and reports success or failure to the view,
 * tagged with API_GET_NEW_BIE. A successful reply whose agreement flag is true also asks for the
 * agreement dialog. Replies that arrive after the view has detached are dropped.
 */
package com.tortemex.android.presenter;

import com.google.gson.JsonObject;
import com.tortemex.android.view.contract.NewBieView;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpRequest;
import com.tortemex.mvp.BasePresenter;

import java.util.TreeMap;

/**
 * The newbie guide: once attached it asks its view whether the guide is due; show() asks the
 * server for the newbie offer (action API_GET_NEW_BIE, {base}/api/user/newbie; the code names no
 * address, this one is in the style of the user APIs) and, when the offer asks for it, has the view
 * show the agreement (sign-in) dialog.
 */
public class NewBiePresenter extends BasePresenter<NewBieView> {

    /**
     * Used both as the request tag and as the label handed back to the view, so a view serving
     * several requests can tell this reply apart.
     */
    public static final String API_GET_NEW_BIE = "API_GET_NEW_BIE";

    public NewBiePresenter(NewBieView view) {
    }

    @Override
    public void attachView(NewBieView view) {
        super.attachView(view);
        // Runs on every attach, so reattaching asks the view again; the view alone decides whether
        // the guide is due.
        view.showNewBieGuide();
    }

    public void show() {
        // The request map is empty, so the server receives only the values from
        // CommonParams.getCommonParams().
        new HttpRequest.Builder()
                .tag(API_GET_NEW_BIE)
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path("/api/user/newbie")
                .params(new TreeMap<String, Object>())
                .commonParams(CommonParams.getCommonParams())
                .build()
                .execute(new HttpResultParser<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // The reply can arrive after the view has gone, and returning here avoids
                        // calling into it.
                        if (!isViewAttached()) return;
                        getView().onNewBieApiSuccess(API_GET_NEW_BIE, result);
                        // The key must be present and true: {"agreement":true} shows the dialog,
                        // while {"agreement":false}, {} or a null reply do not.
                        if (result != null && result.has("agreement") && result.get("agreement").getAsBoolean()) {
                            getView().showAgreementDialog();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isViewAttached()) getView().onNewBieApiFail(API_GET_NEW_BIE, code, msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
