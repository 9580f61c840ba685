/*
 * Uploads edited profile fields (nickname, sex, birthday, area) as a multipart post through
 * SessionHttpTask, adding one image file when a path is given. Nothing is parsed from the response
 * and no server code is handled here. Success, failure and cancel are forwarded to the
 * DataCallback. Unlike the other failure handlers in this package, onRequestFailed returns false
 * after notifying the listener.
 */
package com.tortemex.fread.usercenter.task;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.SessionHttpTask;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.usercenter.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUploadTask extends SessionHttpTask {

    public UserInfoUploadTask(AppCompatActivity context, String path, UserInfo userInfo, DataCallback listener) {
        super(context, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/postUesrInfo";
        Map<String, String> parms = new HashMap<>();
        try {
            // The text is re-encoded by taking its UTF-8 bytes and reading each byte as one
            // ISO-8859-1 character, so every byte survives as a Latin-1 character. For example, a
            // character that takes two bytes in UTF-8 becomes two characters here.
            parms.put("nickname", new String(userInfo.getNickname().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {

        }

        parms.put("sex", "" + userInfo.getSex());
        parms.put("birthday", userInfo.getBirthday() + "");
        try {
            parms.put("area", new String(userInfo.getArea().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {

        }
        Map<String, File> files = new HashMap<>();
        // The file map stays empty when path is null or empty, so only the text fields are posted.
        if (!TextUtils.isEmpty(path)) {
            files.put("", new File(path));
        }
        onStartTaskPostFile(url, parms, files, AppContext.context.getString(R.string.saving_the_data));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        return false;
    }

    @Override
    public boolean onRequestFailed(String error) {
        if (listener != null) {
            listener.fail(error);
        }
        return false;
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
