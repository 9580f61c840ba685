/*
 * Logs in through the loginFy endpoint, posting on construction with a logging-in message. A
 * non-empty password is encoded with CipherUtils after a fixed suffix is appended, and a sex value
 * is read from preferences. onParserData saves the session id from the response and maps the
 * response to LoginResult with Gson. onHandleCode then routes the code to the LoginCallback held
 * in callback, which is used instead of the base listener.
 */
package com.tortemex.fread.commonlib.task.user;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrevia.common.utils.CipherUtils;

/**
 * 登陆
 */
public class LoginTask extends BaseHttpTask {
    private LoginCallback callback;

    public LoginTask(AppCompatActivity activity, int logintype, String username, String pwd, String authcode ,
                                       String uid, String openid, String nickname, String iconurl, LoginCallback callback) {
        // The base class gets a null callback, so every result goes through the callback field.
        super(activity, null);
        this.callback = callback;

        String url = ApiConfig.getBaseUrl()+"/api/user/loginFy";
        Map<String, String> paramsMap = new HashMap<>();
        // An empty or null password is sent unchanged.
        if(!TextUtils.isEmpty(pwd)){
            try {
                // If the encoding throws, the stack trace is printed and pwd stays as passed in.
                pwd = new String(CipherUtils.encode((pwd+"acme").getBytes()),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        paramsMap.put("logintype",logintype+"");
        paramsMap.put("username",username);
        paramsMap.put("pwd",pwd);
        paramsMap.put("authcode",authcode);
        paramsMap.put("uid",uid);
        paramsMap.put("openid",openid);
        paramsMap.put("nickname",nickname);
        paramsMap.put("iconurl",iconurl);
        paramsMap.put("wechatAppId", ApiConfig.getWechatAppId());
        // Login type 3 reads sex from wx_sex_key and every other type from sex_key; both default
        // to 0.
        if (logintype == 3) {
            paramsMap.put("sex", PrefUtils.getInt("wx_sex_key", 0)+"");
        } else {
            paramsMap.put("sex", PrefUtils.getInt("sex_key", 0)+"");
        }
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_logining_ing));
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        // The session id is saved here, during parsing, before the result object is built.
        SessionManager.saveSidFromJson(responseJson);
        return GsonUtils.fromJson(responseJson.toString(), LoginResult.class);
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
            // For other codes, a connected network sends the message to loginAccountPasswordFail,
            // while no network sends it to the generic fail.
            if (CommonUtils.isNetworkConnected()) {
                if (callback != null) {
                    callback.loginAccountPasswordFail(message);
                }
            }else if(callback != null){
                callback.fail(message);
            }
        }
        // Returns true for every code.
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(callback != null){
            callback.fail(message);
            return true;
        }
        return true;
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
