/*
 * Requests the title items for the given category ids and returns the data array unparsed.
 * ClassifyPresenter.loadClassify casts the result to JSONArray and parses it itself. The array
 * flag is set before the request starts.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyTitleItemsRequest extends BaseHttpTask {
    public ClassifyTitleItemsRequest(AppCompatActivity context, String classifyId, DataCallback callback) {
        super(context, callback);
        String url = ApiConfig.getBaseUrl() + "/api/classify/titleItems";
        Map<String, String> map = new HashMap<>();
        // Uses the same "classfyIDs" key spelling as ClassifyRequest.
        map.put("classfyIDs", classifyId);
        setDataAsArray(true);
        onStartTaskGet(url, map, "");
    }

    @Override
    public Object onParserData(JSONArray array) throws JSONException {
        // The raw array is passed on as is, which is why the presenter casts to JSONArray.
        return array;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if (listener != null) listener.fail(message);
        // Returns false after forwarding the failure, where ClassifyRequest returns true.
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null) listener.success(data);
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        return false;
    }

    @Override
    public Object onParserData(JSONObject object) throws Exception {
        // Unused by the array flow; always yields null.
        return null;
    }

    @Override
    public void onRequestCancel() {
    }
}
