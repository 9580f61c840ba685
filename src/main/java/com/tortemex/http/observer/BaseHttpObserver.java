/*
 * Splits one reply across two threads. parseBody runs off the main thread and calls
 * onResponseCode, then either parseArray or parseObject, as dataAsArray chose at construction.
 * deliver then runs on the main thread with parseBody's array. The array's length carries the
 * outcome, so the two steps share no fields. A subclass that throws from either step turns the
 * reply into an error.
 */
package com.tortemex.http.observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives one call's envelope {code, msg, data}: the code first, then the parsed data member, then
 * onSuccess for every well-formed envelope whatever its code. Transport and parse failures go to
 * onError, a call cancelled before it answered to onCancel.
 */
public abstract class BaseHttpObserver {

    private final boolean dataAsArray;
    private final boolean isBreak;

    public BaseHttpObserver(boolean dataAsArray, boolean isBreak) {
        this.dataAsArray = dataAsArray;
        this.isBreak = isBreak;
    }

    public abstract void onResponseCode(int code, String msg) throws Exception;

    public abstract Object parseArray(JSONArray jsonArray) throws Exception;

    public abstract Object parseObject(JSONObject json) throws Exception;

    public abstract void onSuccess(Object result);

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onCancel();

    /**
     * Runs off the main thread: reads the envelope and parses its data. Returns {result} or, when
     * the body cannot be read, {null, error text}.
     */
    public Object[] parseBody(String body) {
        try {
            JSONObject envelope = new JSONObject(body);
            // Reads msg, or message when msg is absent; if both are missing the result is the
            // empty string.
            String msg = envelope.has("msg") ? envelope.optString("msg") : envelope.optString("message");
            // A missing or unreadable code becomes -1.
            onResponseCode(envelope.optInt("code", -1), msg);
            // A data member that is missing or of the other kind reaches the parser as null
            // instead of failing here.
            Object result = dataAsArray
                    ? parseArray(envelope.optJSONArray("data"))
                    : parseObject(envelope.optJSONObject("data"));
            return new Object[]{result};
        } catch (Exception e) {
            // Any exception, one thrown by a subclass included, becomes the two-element form
            // holding its toString text.
            return new Object[]{null, "数据解析失败: " + e};
        }
    }

    /** On the main thread: the result of parseBody. */
    public void deliver(Object[] parsed) {
        // A parse failure is reported with code -2, distinct from the -1 that Async uses for
        // transport failures.
        if (parsed.length > 1) {
            onError(-2, (String) parsed[1]);
        } else {
            onSuccess(parsed[0]);
        }
    }
}
