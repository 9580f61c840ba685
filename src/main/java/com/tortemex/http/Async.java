/*
 * Runs one HTTP call for a BaseHttpObserver. request resolves the address, then runs
 * HttpEngine.execute and the observer's parseBody on an I/O thread, and hands the result back on
 * the main thread through deliver. A result, a transport error or an early completion caused by
 * the lifecycle each reach the observer once. The delivered flag tells an early completion apart
 * from the normal one that follows a result. download is a separate blocking helper that runs on
 * the calling thread.
 */
package com.tortemex.http;

import com.melrevia.common.net.callback.DownloadCallback;
import com.tortemex.http.observer.BaseHttpObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * One asynchronous call: runs off the main thread, parses the envelope there, and hands the results
 * to its observer on the main thread. Bound to a lifecycle, it is cancelled at the given event.
 */
public class Async {

    private final Builder builder;
    private BaseHttpObserver observer;
    private Disposable disposable;
    private boolean canceled;

    private Async(Builder builder) {
        this.builder = builder;
    }

    /**
     * A second call replaces the observer and the disposable that cancel works on.
     */
    public void request(final BaseHttpObserver observer) {
        this.observer = observer;
        final String address = HttpEngine.resolve(builder.baseUrl, builder.url);
        Observable<Object[]> call = HttpEngine.onMainThread(new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                String body = HttpEngine.execute(builder.method, address, builder.params, builder.files, builder.headers);
                return observer.parseBody(body);
            }
        }, builder.lifecycle, builder.event);
        // A one-element array lets the lambdas set it. RxJava calls onComplete right after onNext,
        // so without this flag every answered call would also hear onCancel.
        final boolean[] delivered = {false};
        disposable = call.subscribe(result -> {
            delivered[0] = true;
            observer.deliver(result);
        }, error -> {
            delivered[0] = true;
            // Failures outside parseBody, such as the IOException that execute throws for a
            // non-2xx status, arrive here as code -1 with text from errorText.
            observer.onError(-1, errorText(error));
        }, () -> {
            // the bound lifecycle event ended the call before it answered
            if (!delivered[0]) {
                canceled = true;
                observer.onCancel();
            }
        });
    }

    /**
     * Downloads url to file on the calling thread, reporting progress; true when the whole file
     * arrived.
     */
    public static boolean download(String baseUrl, String url, File file, DownloadCallback callback) {
        // Any exception, including a non-2xx status, deletes the partly written file before fail
        // is reported.
        try {
            HttpEngine.download(HttpEngine.resolve(baseUrl, url), file, callback);
            callback.success(file);
            return true;
        } catch (Exception e) {
            file.delete();
            callback.fail(errorText(e));
            return false;
        }
    }

    /**
     * Example: an IOException with the message HTTP 404 gives the fixed prefix followed by ": HTTP
     * 404"; with no message, only the prefix remains.
     */
    static String errorText(Throwable error) {
        String msg = error.getMessage();
        return "网络连接失败" + (msg == null ? "" : ": " + msg);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Drops the call; its observer hears onCancel unless it already had its answer. */
    public void cancel() {
        // canceled is set even when nothing is left to dispose. If request was never called,
        // disposable is null and no callback fires.
        canceled = true;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            observer.onCancel();
        }
    }

    /**
     * Collects the call's settings; method starts as GET and every setter returns the builder for
     * chaining. Fields left unset stay null: a null lifecycle means no binding, and a null event
     * binds to the end of the lifecycle that matches where it was bound.
     */
    public static class Builder {
        private String method = "GET";
        private String baseUrl;
        private String url;
        private Map params;
        private Map<String, File> files;
        private LifecycleProvider lifecycle;
        private ActivityEvent event;
        private Map<String, ?> headers;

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

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map params) {
            this.params = params;
            return this;
        }

        public Builder files(Map<String, File> files) {
            this.files = files;
            return this;
        }

        public Builder bindLifecycle(LifecycleProvider lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder bindEvent(ActivityEvent event) {
            this.event = event;
            return this;
        }

        public Builder headers(Map<String, ?> headers) {
            this.headers = headers;
            return this;
        }

        public Async build() {
            return new Async(this);
        }
    }
}
