/*
 * Asks whether a reading red packet event is running, posting with no parameters as soon as it is
 * built. onParserData always builds a RedPacketEventInfo, marking it open with readTime only when
 * the inherited responseCode is 100. onHandleCode sends any other code to the listener as a
 * failure, and success data goes through onRequestSuccess.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取红包活动信息
 *
 */

public class RedPacketEventTask extends BaseHttpTask {
    public RedPacketEventTask(AppCompatActivity activity, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/operation/getReadRedPacketEvent";
        Map<String, String> paramsMap = new HashMap<>();
        onStartTaskPost(url, paramsMap, null);
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        try {
            RedPacketEventInfo redPacketEventInfo = new RedPacketEventInfo();
            // For any other code the info is returned in its default state rather than null.
            if (responseCode == 100) {
                redPacketEventInfo.setOpen(true);
                // optLong gives 0 when readTime is missing or not numeric.
                redPacketEventInfo.setReadtime(responseJson.optLong("readTime"));
            }
            return redPacketEventInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the info throws.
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
