/*
 * Claims a gift bag through an empty POST and acts on the result code. Code 152 sends the user to
 * login. Codes 100 and 107 both record the gift as taken in preferences: 100 reports success and
 * 107 reports failure. Every code is reported as handled.
 */
package com.tortemex.fread.bookstore.request;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagRequest extends BaseHttpTask {
    /**
     * Kept for ApiConfig.gotoLogin, which needs the context when code 152 arrives.
     */
    private Context context;

    public GiftBagRequest(AppCompatActivity context, DataCallback callback) {
        super(context, callback);
        this.context = context;
        String url = ApiConfig.getBaseUrl() + "/api/receiverGiftBag";
        // The POST body is empty, and the loading text comes from the application context.
        onStartTaskPost(url, new HashMap<String, String>(),
                AppContext.context.getString(R.string.fy_load_data));
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        if (code == 152) {
            //跳转登录
            ApiConfig.gotoLogin(context);
            // Returns early, so 152 neither writes the preference nor notifies the listener.
            return true;
        }
        if (code == 100) {
            // The server message, not parsed data, is passed to success, because onParserData
            // always yields null.
            PrefUtils.putString("fy_gift_key", "1");
            if (listener != null) listener.success(message);

        }
        if (code == 107) {
            // Code 107 also marks the gift key as "1" before reporting failure.
            PrefUtils.putString("fy_gift_key", "1");
            if (listener != null) listener.fail(message);
        }
        // Codes other than 152, 100 and 107 are also reported as handled, but no callback fires
        // for them.
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if (listener != null) listener.fail(message);
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null) listener.success(data);
    }

    @Override
    public Object onParserData(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
