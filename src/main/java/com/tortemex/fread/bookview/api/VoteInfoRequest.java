/*
 * Requests vote information with a POST to the bookstore voteInfo endpoint and passes the response
 * to the caller's HttpCallback.
 */
package com.tortemex.fread.bookview.api;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.BaseRequest;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.HttpRequest;
import com.tortemex.http.callback.HttpCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class VoteInfoRequest extends BaseRequest {

    private final String apiPath = "/api/bookstore/voteInfo";

    private int voteType;

    public VoteInfoRequest(int voteType) {
        this.voteType = voteType;
    }

    public void requestVoteInfo(LifecycleProvider lifecycleRef, HttpCallback httpCallback) {
        LogUtils.trace();
        // The map stays empty, so the only values sent with the request are those from
        // CommonParams.getCommonParams().
        TreeMap<String, Object> params = new TreeMap<>();

        // The tag "ACTION_GET_VOTE" is the same action key that VoteInfoPresenter reports to its
        // view.
        httpRequest = new HttpRequest.Builder().tag("ACTION_GET_VOTE").post().baseUrl(ApiConfig.getBaseUrl()).path(apiPath).params(params).bindLifecycle(lifecycleRef).commonParams(CommonParams.getCommonParams()).build();
        httpRequest.execute(httpCallback);
    }
}
