/*
 * Carries a server result code alongside its message, as thrown by ApiClient.wrap and
 * HttpCallback.parse.
 */
package com.tortemex.http.exception;

/** The server answered with a code other than success. */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
