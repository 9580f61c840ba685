/*
 * Binds a phone number to the account using the SMS auth code, posting on construction with a
 * binding progress message. The short constructor sends rebind as 0, and the full one lets the
 * caller retry with rebind 1. Code 181 goes to a BindPhoneListener so the UI can ask whether to
 * rebind. Success notifies the listener, shows the server message and clears the session id, and
 * any other code goes to onRequestFailed.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */

public class BindPhoneTask extends BaseHttpTask {
    public BindPhoneTask(AppCompatActivity activity, String phoneNum, String msgAuthCode, DataCallback listener) {
        this(activity,phoneNum,msgAuthCode,false,listener);

    }

    public BindPhoneTask(AppCompatActivity activity, String phoneNum, String msgAuthCode,boolean rebind, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/fread/user/bindPhoneNum";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phoneNum",phoneNum);
        paramsMap.put("msgAuthCode",msgAuthCode);
        // The flag is sent as the string 1 or 0, e.g. rebind true sends rebind=1.
        paramsMap.put("rebind",rebind?"1":"0");
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_binding) + "...");
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        // If the listener is a plain DataCallback, code 181 is not special and falls through to
        // the failure branch.
        if(keyCode == 181&& listener instanceof BindPhoneListener){
            //(该号码已绑定其他账号，是否需要重新绑定？)
            ((BindPhoneListener)listener).rebindRequired(message);
            return true;
        }
        if(keyCode == keyCodeSuccess){
            onRequestSuccess(data);
            CommonUtils.showToast(message, true);
            // The session id is cleared only after the listener and the toast have been given the
            // success.
            SessionManager.clearSid();

        }else {
            onRequestFailed(message);
        }
        // Both outcomes are handled here, so the base class neither repeats success nor toasts.
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(listener != null){
            listener.fail(message);
        }
        return false;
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

   /**
    * Callers that want the rebind prompt pass an implementation of this as the callback;
    * rebindRequired receives the server's message for code 181.
    */
   public interface BindPhoneListener extends  DataCallback{
        void rebindRequired(String msg);
    }
}
