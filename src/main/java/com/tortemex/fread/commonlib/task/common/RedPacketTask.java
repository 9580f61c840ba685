/*
 * Claims the red packet with the given id, posting on construction. onHandleCode answers the
 * listener itself for both outcomes: code 100 calls success with the server message, and other
 * codes call fail. The message is used because onParserData returns null.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取红包
 *
 */

public class RedPacketTask extends BaseHttpTask {
    public RedPacketTask(AppCompatActivity activity, String id, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/operation/getRedPacket";
        Map<String, String> paramsMap = new HashMap<>();
        // The id is sent as redPacketId.
        paramsMap.put("redPacketId", id);
        onStartTaskPost(url, paramsMap, null);
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        if(keyCode != 100){
            if(listener != null){
                listener.fail(message);
                return true;
            }
        }else{
            if(listener != null){
                // On success the listener receives the message string, not parsed data.
                listener.success(message);
                return true;
            }
        }
        // Reached only when there is no listener.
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
