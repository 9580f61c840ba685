/*
 * The contract HttpRequest drives: parse runs on an I/O thread, then exactly one of onSuccess,
 * onFailure or onError runs on the main thread, followed by onComplete.
 */
package com.tortemex.http.callback;

import com.tortemex.http.exception.ApiException;

/** What an HttpRequest reports to: the body's parser and the outcome. */
public interface HttpCallback<T> {

    /** Off the main thread: the raw body to a value; an ApiException for a refused code. */
    T parse(String response) throws ApiException;

    /**
     * Receives whatever parse returned, including null.
     */
    void onSuccess(T data);

    /** The server answered with a code other than success. */
    void onFailure(int code, String msg);

    /** The call did not get an answer. */
    void onError();

    void onComplete();
}
