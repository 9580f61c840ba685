/*
 * Logs in with a username and an existing sid through the thirdLogin endpoint, posting on
 * construction. Like LoginTask, it passes null to the base class and reports through its own
 * LoginCallback. It calls success on keyCodeSuccess, loginVerificationFail on 114 and fail on
 * anything else. onParserData returns null, and no session id is saved here.
 */
package com.tortemex.fread.commonlib.task.user;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方登陆
 *
 */
public class ThirdLoginTask extends BaseHttpTask {
    private LoginCallback callback;
    public ThirdLoginTask(AppCompatActivity activity, String username, String sid, LoginCallback callback) {
        super(activity, null);
        this.callback = callback;
        String url = ApiConfig.getBaseUrl()+"/api/user/thirdLogin";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username",username);
        paramsMap.put("sid",sid);
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_logining_ing));
    }


    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        if (keyCode == keyCodeSuccess) {
            if(callback != null){
                callback.success(data);
            }
        }else if (keyCode == 114) {
            if (callback != null) {
                callback.loginVerificationFail(message);
            }
        }else{
            if(callback != null){
                callback.fail(message);
            }
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(callback != null){
            callback.fail(message);
        }
        // Returns false after notifying the callback.
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(callback != null){
            callback.success(data);
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
