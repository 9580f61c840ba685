/*
 * Posts a book id to the getHistory endpoint and passes either the parsed BookInfo or an error
 * message to the DataCallback.
 */
package com.tortemex.fread.bookview.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：
 * 历史请求
 */
public class HistoryRequest extends BaseHttpTask {

    public HistoryRequest(final String bookId, AppCompatActivity context,
                          DataCallback callback) {
        super(context, callback);
        // The request starts from the constructor, so creating the object is enough to send it.
        final String url = ApiConfig.getBaseUrl() + "/api/read/getHistory";
        Map map = new HashMap();
        map.put("bookId", bookId);
        onStartTaskPost(url, map, "");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // A non-success code parses to null instead of a BookInfo.
        if (responseCode == keyCodeSuccess) {
            return new BookInfo(jsonObject);
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int responseCode, String message, Object response) {
        // Uses the stored responseCode: success passes the parsed object to the listener, any
        // other code passes the server message, and both branches return true.
        if (this.responseCode == keyCodeSuccess) {
            listener.success(response);
            return true;
        }

        listener.fail(message);
        return true;
    }


    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        // Transport failures reach the same fail callback as error codes do.
        listener.fail(errorMsg);
        return true;
    }

    @Override
    public void onRequestSuccess(Object response) {
        listener.success(response);
    }
}
