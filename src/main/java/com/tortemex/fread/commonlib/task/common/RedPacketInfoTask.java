/*
 * Fetches the current red packet's id and scrolls, posting with no parameters on construction.
 * With code 100 the fields come from the nested redPacketInfo object; otherwise an empty
 * RedPacketInfo is returned. Non-100 codes go to the listener as failures in onHandleCode, and
 * success data arrives through onRequestSuccess.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.RedPacketInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取红包信息
 *
 */

public class RedPacketInfoTask extends BaseHttpTask {
    public RedPacketInfoTask(AppCompatActivity activity, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/operation/getRedPacketInfo";
        Map<String, String> paramsMap = new HashMap<>();
        onStartTaskPost(url, paramsMap, null);
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        try {
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            if (responseCode == 100) {
                // optJSONObject returns null when redPacketInfo is absent; the next line then
                // throws, the catch prints the trace and the method returns null.
                JSONObject jsonObject = responseJson.optJSONObject("redPacketInfo");
                redPacketInfo.setRedPacketId(jsonObject.optString("redPacketId"));
                // optString yields an empty string for a missing key.
                redPacketInfo.setScrolls(jsonObject.optString("scrolls"));
            }
            return redPacketInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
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
        }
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
