/*
 * Saves the user's chosen preferences by posting preferenceIds, and reports the result through the
 * server code rather than through parsed data, since onParserData always returns null.
 * onHandleCode stores the lastSignKey preference for codes 100 and 202 before reporting success.
 * It sends the server message to fail for three other codes and swallows code 152 without any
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置偏好信息
 * 100 成功
 */
public class SetPreferenceTask extends BaseHttpTask {


    /**
     * preferenceIds is sent unchanged.
     */
    public SetPreferenceTask(AppCompatActivity activity, String preferenceIds, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/setPreference";
        Map<String, String> parms = new HashMap<>();
        parms.put("preferenceIds", preferenceIds);
        onStartTaskPost(url, parms, AppContext.context.getString(R.string.fy_upload_data));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // 152 returns true with no callback, so a caller waiting on the listener gets neither
        // success nor fail.
        if (code == 152) {
            return true;
        }
        // Success here carries the Integer 100, the code itself, because this request produces no
        // parsed data.
        if (code == 100) {
            PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());//记录签到的key
            if (listener != null)
                listener.success(code);
            return true;
        }
        if (code == 202) {
            PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());//记录签到的key
            if (listener != null) {
                listener.success(202);
            }
            return true;
        }
        // 142, 159 and 160 share one path: the message string goes to fail and true is returned.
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

        // Codes not listed above fall through with false.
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
