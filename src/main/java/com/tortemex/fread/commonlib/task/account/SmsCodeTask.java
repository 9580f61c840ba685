/*
 * Posts the phone number to the same auth-code endpoint as AuthCodeService, but through the
 * BaseHttpTask callback flow. It parses nothing from the reply and reports every outcome to the
 * listener itself.
 */
package com.tortemex.fread.commonlib.task.account;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取短信验证码
 */
public class SmsCodeTask extends BaseHttpTask {

    public SmsCodeTask(AppCompatActivity activity, String phone, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/msgAuthCode";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phoneNum", phone);
        // The null progress text is passed as given; the request is sent as soon as the task is
        // constructed.
        onStartTaskPost(url, paramsMap, null);
    }

    @Override
    public Object onParserData(JSONObject responseJson) {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        if (listener != null) {
            // keyCodeSuccess comes from the base class. Any other code passes the server's message
            // to fail, and true is returned for every code.
            if (keyCode == keyCodeSuccess) {
                listener.success(data);
            } else {
                listener.fail(message);
            }
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        // A transport failure also goes to fail, so the caller gets a single callback for both
        // kinds of error.
        if (listener != null) {
            listener.fail(message);
        }
        return true;
    }
}
