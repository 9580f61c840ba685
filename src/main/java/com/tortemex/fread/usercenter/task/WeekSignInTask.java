/*
 * Performs the weekly sign-in for one weekId with a drawNum, posting both and reading back a list
 * of DrawInfo entries from the drawInfo array. onParserData builds that list, and onHandleCode
 * then routes the server code. Codes 100 and 202 both store the lastSignKey preference before
 * reporting success. Three codes send the server message to fail, and 152 is consumed with no
 * callback.
 */
package com.tortemex.fread.usercenter.task;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.DrawInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到
 * 100 成功
 */
public class WeekSignInTask extends BaseHttpTask {
    public WeekSignInTask(AppCompatActivity activity,String weekId,String drawNum, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/weekSignIn";
        Map<String, String> parms = new HashMap<>();
        parms.put("weekId",weekId);
        parms.put("drawNum",drawNum);
        onStartTaskPost(url, parms, AppContext.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        try {
            List<DrawInfo> drawInfos = new ArrayList<>();
            DrawInfo drawInfo;
            // getJSONArray throws when drawInfo is missing or not an array, and the catch then
            // makes the whole result null; an empty array gives an empty list.
            JSONArray infos = jsonObject.getJSONArray("drawInfo");
            // Each element becomes one DrawInfo in array order, so a three-element array yields a
            // three-entry list; a non-object element throws and discards the whole list.
            for (int i= 0;i<infos.length(); i++){
                drawInfo = new DrawInfo();
                JSONObject object = infos.getJSONObject(i);
                drawInfo.setTitle(object.optString("title"));
                drawInfo.setDrawId(object.optString("picUrl"));
                drawInfos.add(drawInfo);
            }
            return drawInfos;
        }catch (Exception e){

        }
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        if(code == 152){
            return true;
        }
       // 100 passes the parsed list to success, while 202 below passes the Integer 202 instead.
       if (code == 100){
            PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());//记录签到的key
            if (listener != null)
                listener.success(data);
            return true;
        }
        if (code == 202) {
            PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());//记录签到的key
            if (listener != null) {
                listener.success(202);
            }
            return true;
        }
        // 142, 159 and 160 give the message to fail; any other code returns false.
        if (code == 142) {
            if (listener != null) {
                listener.fail(message);
            }
            return true;
        }
        if (code == 159) {
            if (listener != null) {
                listener.fail(message);
            }
            return true;
        }
        if (code == 160) {
            if (listener != null) {
                listener.fail(message);
            }
            return true;
        }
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
