/*
 * Gson target for a server reply; code and msg are filled only by deserialization, while data can
 * also be replaced through setData.
 */
package com.tortemex.http.model;

/** The reply envelope {code, msg, data}. */
public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
