/*
 * Posts a user's contact detail and feedback text to the feedback endpoint as soon as the task is
 * constructed, with a progress message while it runs. The parse and code hooks add nothing of
 * their own. Success, transport failure and cancel are forwarded to the DataCallback when one was
 * given.
 */
package com.tortemex.fread.usercenter.task;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackTask extends BaseHttpTask {

    public FeedbackTask(AppCompatActivity activity, String contact, String content, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/feedback";
        Map<String, String> parms = new HashMap<>();
        parms.put("contact", contact);
        parms.put("content", content);
        onStartTaskPost(url, parms, "提交中，请稍候...");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        return false;
    }

    @Override
    public boolean onRequestFailed(String error) {
        if (listener != null) {
            listener.fail(error);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null)
            listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
