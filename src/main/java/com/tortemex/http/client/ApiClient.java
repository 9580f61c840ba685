/*
 * Keeps one Retrofit instance for the configured server, built lazily by the first call to
 * getInstance. create makes services from it. wrap moves a call onto the I/O scheduler and turns
 * any envelope whose code is not 100 into an ApiException, which HttpSubscriber then reports as a
 * failure with that code.
 */
package com.tortemex.http.client;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.model.HttpResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client of the app's server (ApiConfig.getBaseUrl()): Gson replies, RxJava 2 calls. */
public class ApiClient {

    private static ApiClient instance;
    private final Retrofit retrofit;

    private ApiClient() {
        // The base URL is read once, when the instance is built, so later changes to ApiConfig
        // never reach this client. The slash is appended because Retrofit refuses base URLs that
        // do not end with one.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized, so two threads calling at once cannot build two clients.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** The call runs off the main thread; a reply whose code is not 100 ends in an ApiException. */
    public <T> Observable<HttpResult<T>> wrap(Observable<HttpResult<T>> observable) {
        // Only subscribeOn is set, so results arrive on the I/O thread unless the caller adds
        // observeOn.
        return observable.subscribeOn(Schedulers.io()).map(new Function<HttpResult<T>, HttpResult<T>>() {
            @Override
            public HttpResult<T> apply(HttpResult<T> result) throws Exception {
                // Example: code 100 passes the envelope through unchanged, while code 152 with
                // message M ends the stream with ApiException(152, M).
                if (result.getCode() != 100) {
                    throw new ApiException(result.getCode(), result.getMsg());
                }
                return result;
            }
        });
    }
}
