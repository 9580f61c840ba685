/*
 * Requests the user's reading preference with an empty POST body and turns the response's
 * preferenceInfo object into a PreferenceInfo. onParserData builds that result, and onHandleCode
 * then routes the server code: some codes end in success, some in failure, and one first writes
 * the lastSignKey preference. Transport errors go to onRequestFailed, which reports them to the
 * listener as failures.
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
import com.tortemex.fread.usercenter.model.PreferenceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取偏好信息
 * 100成功
 */
public class PreferenceTask extends BaseHttpTask {
    public PreferenceTask(AppCompatActivity activity, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/preference";
        Map<String, String> parms = new HashMap<>();
        onStartTaskPost(url, parms, AppContext.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        try {
            PreferenceInfo preferenceInfo = new PreferenceInfo();
            // If "preferenceInfo" is missing, preference is null, the next line throws
            // NullPointerException, and the catch makes the method return null.
            JSONObject preference = jsonObject.optJSONObject("preferenceInfo");
            // optString gives an empty string for a missing name, preferenceId or picUrl, so only
            // a missing preferenceInfo object yields null, not a missing field.
            preferenceInfo.setName(preference.optString("name"));
            preferenceInfo.setPreferenceId(preference.optString("preferenceId"));
            preferenceInfo.setPicUrl(preference.optString("picUrl"));
            return preferenceInfo;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // Code 152 is consumed with no callback, so the listener hears nothing for it.
        if (code == 152) {
            return true;
        }
        // Code 100 hands the parsed PreferenceInfo, or null if parsing failed, to the listener.
        if (code == 100) {
            if (listener != null)
                listener.success(data);
            return true;
        }
        // Code 202 reports the Integer 202 itself rather than parsed data, after storing the sign
        // key.
        if (code == 202) {
            PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());//记录签到的key
            if (listener != null) {
                listener.success(202);
            }
            return true;
        }
        // Codes 142, 159 and 160 all pass the server message to fail; any other code returns
        // false.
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
