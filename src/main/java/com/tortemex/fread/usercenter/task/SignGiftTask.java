/*
 * Claims the sign-in gift with an empty POST and takes the response's content string as its
 * result. onHandleCode picks the outcome by server code. Code 100 passes that string to success,
 * and 202 stores the lastSignKey preference and passes 202. Code 101 and three other codes send
 * the server message to fail, and 152 is consumed with no callback.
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
 * 签到领取礼品
 * 100 成功
 * 101 礼品领取失败
 */
public class SignGiftTask extends BaseHttpTask {

    public SignGiftTask(AppCompatActivity activity, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/signGift";
        Map<String, String> parms = new HashMap<>();
        onStartTaskPost(url, parms, AppContext.context.getString(R.string.fy_is_receiving));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        try {
            // optString returns an empty string when content is absent; a null jsonObject throws
            // inside the try, and the method then returns null.
            return jsonObject.optString("content");
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // Returning true with no listener call leaves the caller without any result for code 152.
        if (code == 152) {
            return true;
        }
        if (code == 100) {
            if (listener != null)
                listener.success(data);
            return true;
        }
        if (code == 101) {//礼品领取失败
            if (listener != null)
                listener.fail(message);
            return true;
        }
        if (code == 202) {
            PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());//记录签到的key
            if (listener != null) {
                listener.success(202);
            }
            return true;
        }
        // 142, 159 and 160 behave like 101 and pass the message to fail; every other code returns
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
