/*
 * Loads the user's space info, maps its userInfo object to UserInfo with Gson and keeps the stored
 * user state in step with the response code. Code 152 clears the saved user info and both gift
 * preference keys, then saves an empty UserInfo. Code 142 reports failure, and code 100 saves the
 * parsed user and reports success. Other codes notify nobody, yet onHandleCode returns true for
 * every code.
 */
package com.tortemex.fread.commonlib.task.user;

import android.app.Activity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */

public class UserInfoTask extends BaseHttpTask {
    /**
     * Takes a plain Activity rather than an AppCompatActivity; an empty progress message is passed
     * to the request.
     */
    public UserInfoTask(Activity activity, DataCallback resultCallback) {
        super(activity, resultCallback);

        String url = ApiConfig.getBaseUrl()+"/api/user/space";
        Map<String, String> paramsMap = new HashMap<>();
        onStartTaskPost(url, paramsMap, "");
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        try {
            JSONObject json = responseJson.optJSONObject("userInfo");
            // A missing userInfo is passed to Gson as an empty string; any exception is printed
            // and null is returned.
            return GsonUtils.fromJson(json == null ? "" : json.toString(), UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        if (keyCode==152) {
            // Code 152 resets local user state: the ApiConfig user info, both gift keys and the
            // saved UserInfo.
            ApiConfig.clearUserInfo();
            PrefUtils.putString("fy_gift_key", "");
            PrefUtils.putString("fy_gift_scroll_key", "");
            UserInfo userInfo = new UserInfo();
            new AppConfigHelper().saveUserInfo(userInfo);
        }
        if(keyCode==142 && listener != null) {
            listener.fail(message);
        }
        if (keyCode == 100) {
            // A null result, e.g. from a parse that threw, skips saving but still reaches
            // listener.success.
            if(data != null){
                new AppConfigHelper().saveUserInfo((UserInfo)data);
            }
            if(listener != null){
                listener.success(data);
            }
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(listener != null){
            listener.fail(message);
            return true;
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
