/*
 * Sends a POST to the bookshelf recommendation path on the configured base URL and passes the
 * response to the given callback. Only the shared common parameters go with it, and the request is
 * bound to the caller's lifecycle provider under the tag the presenter also uses.
 */
package com.tortemex.fread.bookshelf.api;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.BaseRequest;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.callback.HttpCallback;
import com.tortemex.http.HttpRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class RecommendRequest extends BaseRequest {

    private final String path="/api/bookshelf/recommend";

    public RecommendRequest(){

    }

    public void load(LifecycleProvider lifecycle, HttpCallback dataListener){
        LogUtils.trace();

        // No endpoint-specific fields are sent, only the common parameters added by the builder.
        TreeMap<String, Object> params=new TreeMap<>();

        httpRequest=new HttpRequest.Builder()
                .tag("ACTION_RECOMMAND")
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(path)
                .params(params)
                .bindLifecycle(lifecycle)
                .commonParams(CommonParams.getCommonParams())
                .build();

        // The request is kept in the inherited httpRequest field and then executed with the
        // caller's callback.
        httpRequest.execute(dataListener);
    }
}
