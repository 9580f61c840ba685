/*
 * GET request for one page of comments, sent from the constructor as soon as the object is built.
 * The response data is flagged as an array; onParserData turns it into a list of CommetIBean, and
 * onRequestSuccess or onRequestFailed passes the result or message to the listener when it is not
 * null. Each instance covers one page, so a caller creates a new request for each page.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书评列表请求
 */

public class CommentListRequest extends BaseHttpTask {

    public CommentListRequest(AppCompatActivity activity, boolean isShowLoading, String cmId, String bookId,
                              int pageInt, DataCallback callback) {
        super(activity, callback);
        String getUrl = ApiConfig.getBaseUrl() + "/api/comment/list";
        Map<String, String> params = new HashMap<>();
        // Null ids become empty strings, so the parameter map never holds a null value.
        params.put("cmID", cmId == null ? "" : cmId);
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("pageNum", pageInt + "");
        // Page size is fixed at 10, so pageInt alone selects which ten comments come back.
        params.put("pageSize", "10");
        // Set before onStartTaskGet, so the request is already marked as expecting an array when
        // it starts; this is why the JSONArray overload below does the parsing.
        setDataAsArray(true);
        if (isShowLoading) {
            // isShowLoading only chooses which message text is passed to the GET call.
            onStartTaskGet(getUrl, params, "正在加载");
        } else {
            onStartTaskGet(getUrl, params, "");
        }
    }

    @Override
    public Object onParserData(JSONArray data) throws JSONException {
        // The array is turned back into text and parsed by GsonUtils into a list of CommetIBean,
        // which onRequestSuccess hands to the listener.
        return GsonUtils.parseList(data.toString(), CommetIBean.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        return false;
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return null;
    }
}
