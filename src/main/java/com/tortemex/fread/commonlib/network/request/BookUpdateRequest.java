/*
 * Builds a comma-joined id list from the given books, posts it from the constructor, and parses
 * the reply's bookList array into BookUpdateInfo objects. Success and failure both go straight to
 * the listener; onHandleCode returns false, which leaves reply codes to the base class.
 */
package com.tortemex.fread.commonlib.network.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the current chapter totals of the shelf books (ids joined by ","), silently;
 * the listener gets a List of BookUpdateInfo.
 */
public class BookUpdateRequest extends BaseHttpTask {

    /**
     * Creating the object sends the request, because the constructor starts it; bookList must not
     * be null.
     */
    public BookUpdateRequest(AppCompatActivity activity, List<BookInfo> bookList, DataCallback callback) {
        super(activity, callback);
        StringBuilder ids = new StringBuilder();
        for (BookInfo book : bookList) {
            // Commas go only between ids, so books a, b and c give "a,b,c"; an empty list sends an
            // empty bookIds.
            if (ids.length() > 0) ids.append(",");
            ids.append(book.getBookId());
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", ids.toString());
        onStartTaskPost(ApiConfig.getBaseUrl() + "/api/bookshelf/checkUpdate", params, "");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        List<BookUpdateInfo> updateInfos = new ArrayList<>();
        // A null reply or a missing bookList yields an empty list, never null, so the listener can
        // iterate it directly.
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("bookList");
        // getJSONObject throws if an element is not an object, which aborts parsing through the
        // declared Exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            updateInfos.add(new BookUpdateInfo(array.getJSONObject(i)));
        }
        return updateInfos;
    }

    @Override
    public boolean onHandleCode(int code, String desc, Object o) {
        return false;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object o) {
        if (listener != null) {
            listener.success(o);
        }
    }
}
