/*
 * Submits a vote for a book and reports the outcome to a VoteTicketView. postVote builds a
 * PostVoteRequest from the book id, vote id and type, then runs it under the stored lifecycle
 * provider. Success, failure and completion are passed to the view under
 * "ACTION_POST_VOTE_TICKET". Each view call, and the failure toast, happens only while a view is
 * attached.
 */
package com.tortemex.fread.bookview.presenter;

import com.melrevia.common.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.tortemex.fread.bookview.api.PostVoteRequest;
import com.tortemex.fread.bookview.mvp.view.VoteTicketView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class VoteTicketPresenter extends BasePresenter<VoteTicketView> {

    private LifecycleProvider lifecycleProvider;

    private PostVoteRequest request;


    public VoteTicketPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public void postVote(String bookId, String voteId, int type) {
        // Each call replaces the request field with a new request.
        request = new PostVoteRequest(bookId, voteId, type);
        // The success payload is passed to the view as JsonObject, without further parsing here.
        request.postVoteTicket(lifecycleProvider, new HttpResultParser<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().onSuccess("ACTION_POST_VOTE_TICKET", data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.debug("code:" + code);
                LogUtils.debug("desc:" + msg);
                if (isViewAttached()) {
                    // The server message is first shown as a toast and then passed to the view's
                    // onFailure together with the code.
                    ToastUtils.show(msg);
                    getView().onFailure("ACTION_POST_VOTE_TICKET", code, msg);
                }
            }

            @Override
            public void onComplete() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().onComplete("ACTION_POST_VOTE_TICKET");
                }
            }
        });
    }
}
