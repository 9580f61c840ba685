/*
 * Loads vote information for a VoteInfoView. loadVote first tells an attached view that it is
 * loading, then sends a VoteInfoRequest under the stored lifecycle provider. The parsed VoteBean,
 * any failure and the completion are forwarded to the view under "ACTION_GET_VOTE". Every view
 * call checks isViewAttached first, so a detached view receives nothing.
 */
package com.tortemex.fread.bookview.presenter;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.api.VoteInfoRequest;
import com.tortemex.fread.bookview.mvp.view.VoteInfoView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class VoteInfoPresenter extends BasePresenter<VoteInfoView> {

    private LifecycleProvider lifecycleProvider;

    private VoteInfoRequest request;


    public VoteInfoPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadVote(int type) {
        // The type goes to VoteInfoRequest's constructor, and the request field keeps only the
        // latest request.
        request = new VoteInfoRequest(type);
        // onLoading is sent before the request goes out, and only while a view is attached.
        if (isViewAttached()) {
            getView().onLoading("ACTION_GET_VOTE", true);
        }
        request.requestVoteInfo(lifecycleProvider, new HttpResultParser<VoteBean>() {
            @Override
            public void onSuccess(VoteBean voteBean) {
                LogUtils.trace();
                if (isViewAttached()) {
                    // A null body counts as empty. In that case onEmpty is called with the null
                    // value and no action key, instead of onSuccess.
                    if (voteBean != null) {
                        getView().onSuccess("ACTION_GET_VOTE", voteBean);
                    } else {
                        getView().onEmpty(voteBean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures are logged whether or not a view is attached.
                LogUtils.debug("code:" + code);
                LogUtils.debug("desc:" + msg);
                if (isViewAttached()) {
                    getView().onFailure("ACTION_GET_VOTE", code, msg);
                }
            }

            @Override
            public void onComplete() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().onComplete("ACTION_GET_VOTE");
                }
            }
        });
    }
}
