/*
 * Posts one vote for a book to the bookstore vote endpoint. Book id, vote id and vote type are
 * fixed in the constructor. postVoteTicket packs them into parameters, builds a POST request into
 * the inherited httpRequest field and executes it with the caller's callback.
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

public class PostVoteRequest extends BaseRequest {

    private final String apiPath = "/api/bookstore/vote";

    private int voteType;

    private String bookId;

    private String voteId;

    public PostVoteRequest(String bookId, String voteId, int voteType) {
        this.voteType = voteType;
        this.bookId = bookId;
        this.voteId = voteId;
    }

    public void postVoteTicket(LifecycleProvider lifecycleRef, HttpCallback httpCallback) {
        LogUtils.trace();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        params.put("voteId", voteId);
        // The type goes in as an Integer. Because TreeMap keeps its keys sorted, the three
        // parameters iterate as bookId, type, voteId whatever the put order.
        params.put("type", voteType);
        httpRequest = new HttpRequest.Builder().tag("ACTION_POST_VOTE_TICKET").post().baseUrl(ApiConfig.getBaseUrl()).path(apiPath).params(params).bindLifecycle(lifecycleRef).commonParams(CommonParams.getCommonParams()).build();
        httpRequest.execute(httpCallback);
    }
}
