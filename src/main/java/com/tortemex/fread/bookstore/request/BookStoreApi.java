/*
 * Declares the Retrofit GET calls for a store channel's rows. Each call takes its query parameters
 * from a map and returns an RxJava Observable of HttpResult that holds the list of row beans.
 * Channel 9 has its own endpoint with the same shape.
 */
package com.tortemex.fread.bookstore.request;

import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.http.model.HttpResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The rows of a store channel {titleID, pageNum, pageSize}.
 */
public interface BookStoreApi {

    @GET("api/bookStore/storeList")
    Observable<HttpResult<List<BookStoreTypeIBean>>> getStoreList(@QueryMap Map<String, String> map);

    /** The audio channel "9". */
    @GET("api/bookStore/title9StoreList")
    Observable<HttpResult<List<BookStoreTypeIBean>>> getTitle9StoreList(@QueryMap Map<String, String> map);
}
