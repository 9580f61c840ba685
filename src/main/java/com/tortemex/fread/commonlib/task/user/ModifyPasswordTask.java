/*
 * Changes the password by posting the old and new passwords, each encoded the same way as in
 * LoginTask, with a progress message as soon as the task is constructed. No payload is parsed, and
 * onHandleCode returns false for every code. The listener hears only through onRequestSuccess and
 * onRequestFailed.
 */
package com.tortemex.fread.commonlib.task.user;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrevia.common.utils.CipherUtils;

/**
 * 修改密码
 *
 */

public class ModifyPasswordTask extends BaseHttpTask {
    public ModifyPasswordTask(AppCompatActivity activity, String oldPassword, String newPassword, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/user/modifyPwd";
        Map<String, String> paramsMap = new HashMap<>();
        // An empty password skips encoding and is sent as given; if the encoding throws, the value
        // is also left as passed in.
        if(!TextUtils.isEmpty(oldPassword)){
            try {
                oldPassword = new String(CipherUtils.encode((oldPassword+"acme").getBytes()),"utf-8");
            } catch (
                    UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        paramsMap.put("oldPwd",oldPassword);
        // The new password goes through the same suffix-and-encode step on its own.
        if(!TextUtils.isEmpty(newPassword)){
            try {
                newPassword = new String(CipherUtils.encode((newPassword+"acme").getBytes()),"utf-8");
            } catch (
                    UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        paramsMap.put("newPwd",newPassword);
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_replase_passwording));
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        return false;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(listener != null){
            listener.fail(message);
        }
        // Returns false after notifying the listener.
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
}
