/*
 * Requests the bookstore title items with no query parameters and passes the data array on
 * unparsed. The array flag is set before the request starts. The JSONArray overload of
 * onParserData returns the array as is. Results and failures go straight to the DataCallback.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleItemsRequest extends BaseHttpTask {
    public TitleItemsRequest(AppCompatActivity context, DataCallback callback) {
        super(context, callback);
        String url = ApiConfig.getBaseUrl() + "/api/bookStore/titleItems";
        // The map stays empty, so the GET carries no parameters of its own.
        HashMap<String, String> map = new HashMap<>();
        setDataAsArray(true);
        onStartTaskGet(url, map, "");
    }

    @Override
    public Object onParserData(JSONArray array) throws JSONException {
        // The raw array is delivered, and the caller must parse it.
        return array;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if (listener != null) listener.fail(message);
        // Returns false after forwarding the failure.
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null) listener.success(data);
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // Returns false for every code.
        return false;
    }

    @Override
    public Object onParserData(JSONObject object) throws Exception {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
