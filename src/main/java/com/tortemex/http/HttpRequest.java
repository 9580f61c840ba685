/*
 * Runs one request for an HttpCallback. The background step never throws; it packs its outcome
 * into an array that the main-thread handler reads back. One element holds a parsed value, {null,
 * e} holds an ApiException for a refused code, and {null, null} stands for any other failure. A
 * call ended by its lifecycle reaches none of the callbacks, because subscribe is given no
 * completion handler.
 */
package com.tortemex.http;

import com.tortemex.http.callback.HttpCallback;
import com.tortemex.http.exception.ApiException;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * A call whose raw body is handed to a parser off the main thread; the parsed value, an
 * ApiException's code and message, or a transport error then reach the callback on the main
 * thread, followed by onComplete. Bound to a lifecycle, it ends with it.
 */
public class HttpRequest {

    private final Builder builder;

    private HttpRequest(Builder builder) {
        this.builder = builder;
    }

    public <T> void execute(final HttpCallback<T> callback) {
        final String address = HttpEngine.resolve(builder.baseUrl, builder.path);
        // the common parameters travel as headers, as every task of the app sends them
        final Map<String, Object> headers = new HashMap<>();
        // headers are added after commonParams, so an explicit header replaces a common parameter
        // of the same name.
        if (builder.commonParams != null) headers.putAll(builder.commonParams);
        if (builder.headers != null) headers.putAll(builder.headers);
        Observable<Object[]> call = HttpEngine.onMainThread(new Callable<Object[]>() {
            @Override
            public Object[] call() {
                try {
                    // Files are never passed here, so a POST from this class always sends a
                    // form-encoded body.
                    String body = HttpEngine.execute(builder.method, address, builder.params, null, headers);
                    return new Object[]{callback.parse(body)};
                } catch (ApiException e) {
                    return new Object[]{null, e};
                } catch (Exception e) {
                    // Transport failures, non-2xx statuses and parse exceptions other than
                    // ApiException all collapse to onError, without their message.
                    return new Object[]{null, null};
                }
            }
        }, builder.lifecycle, null);
        call.subscribe(result -> {
            // The array's length, not a null check, marks success, because the parsed value may
            // itself be null.
            if (result.length == 1) {
                callback.onSuccess((T) result[0]);
            } else if (result[1] != null) {
                ApiException e = (ApiException) result[1];
                callback.onFailure(e.getCode(), e.getMessage());
            } else {
                callback.onError();
            }
            callback.onComplete();
        }, error -> {
            // Reached only for errors outside the callable, such as an exception thrown by a
            // callback above, since the callable catches everything itself.
            callback.onError();
            callback.onComplete();
        });
    }

    /**
     * Collects the request's settings; method starts as GET and every setter returns the builder.
     * Maps left unset stay null and are skipped by execute and HttpEngine.
     */
    public static class Builder {
        private String method = "GET";
        private String baseUrl;
        private String path;
        private String tag;
        private Map<String, ?> params;
        private Map<String, ?> commonParams;
        private Map<String, ?> headers;
        private LifecycleProvider lifecycle;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder get() {
            method = "GET";
            return this;
        }

        public Builder post() {
            method = "POST";
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        /** The app's common parameters, sent as headers. */
        public Builder commonParams(Map<String, ?> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder headers(Map<String, ?> headers) {
            this.headers = headers;
            return this;
        }

        public Builder bindLifecycle(LifecycleProvider lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
