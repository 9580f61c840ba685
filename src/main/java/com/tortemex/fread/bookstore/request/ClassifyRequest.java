/*
 * Requests one page of books for the given category ids and parses the data array into a list of
 * BookStoreCellBean with Gson. setDataAsArray(true) is called before the request starts, and the
 * JSONArray overload of onParserData does the parsing. The JSONObject overload returns null.
 * ClassifyPresenter casts the delivered object to that list.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ClassifyRequest extends BaseHttpTask {

    public ClassifyRequest(AppCompatActivity context, String classifyId, int page, DataCallback callback) {
        super(context, callback);
        String url = ApiConfig.getBaseUrl() + "/api/classify/list";
        Map<String, String> map = new HashMap<>();
        // The key is spelled "classfyIDs", and the value is passed through unchanged.
        map.put("classfyIDs", classifyId);
        map.put("pageNum", "" + page);
        // Pages hold 10 books.
        map.put("pageSize", "" + 10);
        // Set before onStartTaskGet so the request is already marked as array data when it starts.
        setDataAsArray(true);
        onStartTaskGet(url, map, "");
    }

    @Override
    public Object onParserData(JSONArray array) throws JSONException {
        // The array is turned back into text for GsonUtils to parse into a list.
        return GsonUtils.parseList(JSONArrayInstrumentation.toString(array), BookStoreCellBean.class);
    }

    @Override
    public boolean onRequestFailed(String message) {
        if (listener != null) listener.fail(message);
        // Returns true after forwarding the failure.
        return true;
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
    public Object onParserData(JSONObject object) {
        return null;
    }

    @Override
    public void onRequestCancel() {
    }
}
