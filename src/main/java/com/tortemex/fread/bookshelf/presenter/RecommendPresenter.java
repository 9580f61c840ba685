/*
 * Loads bookshelf recommendations for a RecommendView: loadRecommend first tells an attached view
 * that loading has started, then sends a RecommendRequest whose parser callback forwards success,
 * failure and completion tagged "ACTION_RECOMMAND". Each callback checks isViewAttached at the
 * moment it runs, so a view that detached in between receives nothing. The lifecycle provider
 * stored at construction is passed to each request.
 */
package com.tortemex.fread.bookshelf.presenter;

import android.util.Log;

import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.api.RecommendRequest;
import com.tortemex.fread.bookshelf.mvp.view.RecommendView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class RecommendPresenter extends BasePresenter<RecommendView> {

    private LifecycleProvider lifecycle;

    private RecommendRequest request;

    public RecommendPresenter(LifecycleProvider lifecycle){
        this.lifecycle=lifecycle;
    }

    public void loadRecommend(){
        // onLoading is reported before the request is built, and only if a view is attached at that
        // moment.
        if(isViewAttached()){
            getView().onLoading("ACTION_RECOMMAND", true);
        }

        LogUtils.trace();
        // Each call creates a fresh request and overwrites the field; this method does not cancel
        // a request already in flight.
        request=new RecommendRequest();

        request.load(lifecycle, new HttpResultParser<HomeRecommendInfo>() {

            @Override
            public void onSuccess(HomeRecommendInfo recommendInfo) {
                // Written to the Android log under a fixed tag before the view is updated.
                Log.v("fragment===","presenter onSuccess");
                LogUtils.trace();
                if (RecommendPresenter.this.isViewAttached()){
                    // Passes the parsed HomeRecommendInfo under the same action tag used for
                    // onLoading.
                    RecommendPresenter.this.getView().onSuccess("ACTION_RECOMMAND", recommendInfo);
                }

            }

            @Override
            public void onFailure(int code, String desc) {
                LogUtils.debug("code:"+code);
                LogUtils.debug("desc:"+desc);
                if (RecommendPresenter.this.isViewAttached()){
                    // The server code and description reach the view unchanged.
                    RecommendPresenter.this.getView().onFailure("ACTION_RECOMMAND", code, desc);
                }
            }
            @Override
            public void onComplete() {
                LogUtils.trace();
                if (RecommendPresenter.this.isViewAttached()){
                    RecommendPresenter.this.getView().onComplete("ACTION_RECOMMAND");
                }
            }
        });
    }


}
