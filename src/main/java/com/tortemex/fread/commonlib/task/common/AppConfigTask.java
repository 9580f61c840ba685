/*
 * Posts a request with no parameters to the user config endpoint as soon as the task is
 * constructed, with no progress message. A code-100 response is turned into an AppConfigInfo.
 * onHandleCode reports any other code to the listener as a failure, and success data reaches the
 * listener through onRequestSuccess.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.AppConfigInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置
 *
 */

public class AppConfigTask extends BaseHttpTask {
    public AppConfigTask(AppCompatActivity activity, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/user/config";
        Map<String, String> paramsMap = new HashMap<>();
        // The request starts inside the constructor, so the task runs as soon as it is created;
        // null means no progress text.
        onStartTaskPost(url, paramsMap, null);
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        // Only a code of 100 with a non-null body yields a config object; every other case parses
        // to null.
        if(100 == responseCode && null != responseJson){
            return new AppConfigInfo(responseJson);
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        // Returns false for code 100, or when there is no listener to tell.
        if((keyCode != 100) && listener != null){
            listener.fail(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(listener != null){
            listener.fail(message);
            return true;
        }
        // Returns true even when there is no listener to notify.
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(listener != null){
            listener.success(data);
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
