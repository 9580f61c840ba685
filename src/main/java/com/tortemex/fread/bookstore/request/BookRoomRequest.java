/*
 * Requests one page of book-room entries for a category and parses the data object into a
 * BookRoomDataBean with Gson. The request starts in the constructor. The outcome goes to the
 * DataCallback passed in.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class BookRoomRequest extends BaseHttpTask {
    public BookRoomRequest(AppCompatActivity context, boolean isShowLoading,
                           String classifyID, int nextPage, DataCallback callback) {
        super(context, callback);
        String url = ApiConfig.getBaseUrl() + "/api/bookRoom/list";
        Map<String, String> data = new HashMap<>();
        data.put("clsID", classifyID);
        data.put("pageNum", "" + nextPage);
        // Pages hold 16 entries, and the page number is sent as given.
        data.put("pageSize", "16");
        // isShowLoading only chooses the loading text passed to onStartTaskGet. A value of false passes
        // an empty string.
        if (isShowLoading) {
            onStartTaskGet(url, data, "正在加载");
        } else onStartTaskGet(url, data, "");
    }

    @Override
    public Object onParserData(JSONObject object) throws JSONException {
        // The JSON object is turned back into text so Gson can map it onto BookRoomDataBean.
        return GsonUtils.fromJson(JSONObjectInstrumentation.toString(object), BookRoomDataBean.class);
    }

    @Override
    public boolean onRequestFailed(String message) {
        if (listener != null) listener.fail(message);
        return true;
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
    public void onRequestCancel() {

    }
}
