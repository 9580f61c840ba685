/*
 * Fetches one book's detail data with a GET request and hands the response to the caller's
 * HttpCallback. The book id is fixed at construction. Each requestDetail call builds a fresh
 * HttpRequest into the inherited httpRequest field and runs it.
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

public class BookDetailRequest extends BaseRequest {

    private final String apiPath = "/api/books/";

    private String bookId;

    public BookDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 请求详情页数据
     *
     * @param httpCallback
     */
    public void requestDetail(LifecycleProvider lifecycleRef, HttpCallback httpCallback) {
        LogUtils.trace();
        // The id is sent under the lowercase key "bookid", not the "bookId" spelling that
        // PostVoteRequest uses.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookid", bookId);
        httpRequest = new HttpRequest.Builder()
            .tag("API_GET_BOOK_DETAIL_DATE")
            .get()
            .baseUrl(ApiConfig.getBaseUrl())
            .path(apiPath)
            .params(params)
            .bindLifecycle(lifecycleRef)
            .commonParams(CommonParams.getCommonParams())
            .build();
        httpRequest.execute(httpCallback);
    }
}
