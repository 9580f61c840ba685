/*
 * Fetches share title, text, icon and link for an item with a GET request built on construction.
 * The three-argument constructor defaults shareType to 0. With code 100, onParserData copies the
 * non-empty fields of adInfo into a ShareInfo. onHandleCode always returns false, and the listener
 * hears through onRequestSuccess and onRequestFailed.
 */
package com.tortemex.fread.commonlib.task.common;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享信息
 */

public class ShareInfoTask extends BaseHttpTask {

    private Context context;

    public ShareInfoTask(AppCompatActivity activity, String id, DataCallback resultCallback) {
        this(activity, id, "0", resultCallback);
    }

    public ShareInfoTask(AppCompatActivity activity, String id, String shareType, DataCallback resultCallback) {
        super(activity, resultCallback);
        this.context = activity;
        String url = ApiConfig.getBaseUrl()+"/api/user/getShareInfo";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        // shareType "0" is a book, "2" an audiobook album.
        paramsMap.put("shareType", shareType);
        // Unlike the other tasks shown, this request goes out through onStartTaskGet.
        onStartTaskGet(url, paramsMap, AppContext.context.getString(R.string.geting_data));
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        try {
            ShareInfo shareInfo = new ShareInfo();
            if (responseCode == 100) {
                // getJSONObject throws if adInfo is missing; the catch then makes the method
                // return null.
                JSONObject json = responseJson.getJSONObject("adInfo");
                // Each field is set only when non-empty, so a blank value leaves ShareInfo's own
                // default in place; e.g. an empty title keeps whatever title ShareInfo starts
                // with.
                if (!TextUtils.isEmpty(json.optString("title"))) {
                    shareInfo.setTitle(json.optString("title"));
                }
                if (!TextUtils.isEmpty(json.optString("content"))) {
                    shareInfo.setContent(json.optString("content"));
                }
                if (!TextUtils.isEmpty(json.optString("iconUrl"))) {
                    shareInfo.setIconurl(json.optString("iconUrl"));
                }
                if (!TextUtils.isEmpty(json.optString("linkUrl"))) {
                    shareInfo.setLinkurl(json.optString("linkUrl"));
                }
            }
            return shareInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
    public boolean onHandleCode(int keyCode, String message, Object data) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
