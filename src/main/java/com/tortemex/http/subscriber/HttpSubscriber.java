/*
 * Adapts an RxJava Observer to two callbacks: each value goes to onSuccess, and an error goes to
 * onFailure with the code as a string. onSubscribe does nothing, so the Disposable is not kept and
 * the call cannot be disposed from here.
 */
package com.tortemex.http.subscriber;

import com.tortemex.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Receives one call of ApiClient: its value, or the server's code and message (-1 when it did not answer). */
public abstract class HttpSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onFailure(String.valueOf(((ApiException) e).getCode()), e.getMessage());
        } else {
            onFailure("-1", e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errCode, String msg);
}
