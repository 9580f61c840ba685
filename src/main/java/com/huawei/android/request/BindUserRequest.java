/*
 * Sends a Huawei account's type, openId and auth token to the server's user bind endpoint and
 * reports the result to a LoginCallback. The constructor starts the post, so creating the object
 * is all it takes to send it. Each overridden handler passes its outcome to the listener when one
 * was supplied.
 */
package com.huawei.android.request;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.commonlib.task.user.LoginCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserRequest extends BaseHttpTask{

    /**
     * May be null; each handler checks it and then skips its callback.
     */
    private LoginCallback listener;

    public BindUserRequest(AppCompatActivity activity, String type, String openId, String authToken, LoginCallback listener) {
        super(activity, null);
        // The listener is stored before onStartTaskPost runs, so any callback the post triggers
        // already sees it.
        this.listener = listener;
        String url = ApiConfig.getBaseUrl() + "/api/user/bind";
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("openId", openId);
        // The token goes under the lower-case form key "authtoken".
        map.put("authtoken", authToken);
        onStartTaskPost(url, map, "正在登录...");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        if (listener != null) {
            listener.fail(errorMsg);
        }
        return false;
    }

    @Override
    public void onRequestSuccess(Object obj) {
        if (listener != null) {
            listener.success(obj);
        }
    }

    @Override
    public boolean onHandleCode(int code, String errorMsg, Object obj) {
        // The success code and 114 each have their own callback, and every other code goes to
        // fail; true is returned whichever branch runs.
        if (code == keyCodeSuccess) {
            if (listener != null) {
                listener.success(obj);
            }
        } else if (code == 114) {
            if (listener != null) {
                listener.loginVerificationFail(errorMsg);
            }
        } else {
            if (listener != null) {
                listener.fail(errorMsg);
            }
        }
        return true;
    }

    @Override
    public Object onParserData(JSONObject dataJson) throws JSONException {
        // Returns null, so no part of the response data is read into a model.
        return null;
    }
}
