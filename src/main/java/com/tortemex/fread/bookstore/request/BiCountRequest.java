/*
 * Sends a single flow id to a counting endpoint as a POST with no loading text. The static report
 * helper starts the request with a callback that ignores both outcomes. A parsed body is never
 * used: the parser returns null and the success hook is empty.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BiCountRequest extends BaseHttpTask {

    public static void report(AppCompatActivity activity, String flowId) {
        // The request starts inside the constructor, so creating the object is all report needs to
        // do.
        new BiCountRequest(activity, new DataCallback() {
            @Override
            public void success(Object o) {

            }

            @Override
            public void fail(String message) {

            }
        }, flowId);
    }

    public BiCountRequest(AppCompatActivity context, DataCallback callback, String eventFlowId) {
        super(context, callback);
        String url = ApiConfig.getBaseUrl() + "/api/BICountInfoList";
        Map<String, String> map = new HashMap<>();
        map.put("flow_id", eventFlowId);
        // A null loading text is passed, and the flow id is the only body field.
        onStartTaskPost(url, map, null);
    }


    @Override
    public void onRequestSuccess(Object o) {

    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // Returns false for every code and handles none here.
        return false;
    }

    @Override
    public boolean onRequestFailed(String message) {
        // Failure reaches the listener without a null check. The callback from report ignores it.
        listener.fail(message);
        return true;
    }

    @Override
    public Object onParserData(JSONObject object) throws Exception {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
