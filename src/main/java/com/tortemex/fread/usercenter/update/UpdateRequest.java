/*
 * Posts an update check to "/api/update" as soon as it is constructed, parses the updateInfo
 * object into an UpdateInfo and caches its fields in preferences. The result then reaches the
 * DataCallback. It gets success with the parsed info, or fail with a message when the request
 * fails or the server returns code 118, which also clears the cached text.
 */
package com.tortemex.fread.usercenter.update;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.model.UpdateInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrevia.common.net.callback.DataCallback;

public class UpdateRequest extends BaseHttpTask {


    private Activity activity;

    public UpdateRequest(AppCompatActivity activity, DataCallback callback) {
        super(activity, callback);
        this.activity = activity;
        // The constructor sends the request itself, so creating an instance is what triggers it.
        onStartTaskPost(ApiConfig.getBaseUrl() + "/api/update", new HashMap<>(), "");
    }

    public UpdateRequest(AppCompatActivity activity, String message, DataCallback callback) {
        super(activity, callback);
        this.activity = activity;
        // "" + message turns a null message into the text "null".
        onStartTaskPost(ApiConfig.getBaseUrl() + "/api/update",
                new HashMap<>(), "" + message);
    }

    @Override
    public Object onParserData(JSONObject data) throws JSONException {
        try {
            UpdateInfo info = new UpdateInfo();
            JSONObject object = data.optJSONObject("updateInfo");
            info.setForce(object.optBoolean("isForce"));
            info.setUrl(object.optString("url"));
            info.setContent(object.optString("content"));
            info.setTitle(object.optString("title"));
            info.setVersion(object.optString("version"));

            //缓存数据
            PrefUtils.putBoolean("lastUpdateIsForce", object.optBoolean("isForce"));
            PrefUtils.putString("lastUpdateInfo", object.optString("content"));
            PrefUtils.putString("lastUpdateUrl", object.optString("url"));
            PrefUtils.putString("lastUpdateVersion", info.getVersion());
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Code 100 returns false and every other code returns true. Code 118 blanks the cached
     * content, URL and version, leaving lastUpdateIsForce as it was, and passes message to fail.
     */
    @Override
    public boolean onHandleCode(int code, String message, Object result) {
        if (code == 100) {
            return false;
        } else if (code == 118) {
            //清除缓存的更新信息
            PrefUtils.putString("lastUpdateInfo", "");
            PrefUtils.putString("lastUpdateUrl", "");
            PrefUtils.putString("lastUpdateVersion", "");
            //返回失败
            if (listener != null) {
                listener.fail(message);
            }
        }

        return true;
    }


    @Override
    public boolean onRequestFailed(String errorMsg) {
        if (listener != null) {
            listener.fail(errorMsg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }


    @Override
    public void onRequestSuccess(Object result) {
        if (listener != null) {
            listener.success(result);
        }
    }

}
