/*
 * Posts the book and the reader's chapter to the batch-list endpoint as soon as it is constructed.
 * A success is parsed into a BatchListInfo, and the DataCallback gets either success with that
 * info or fail with the server message or network error.
 */
package com.tortemex.fread.bookview.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：
 * 批量购买列表请求：书价、会员价、余额与书券、批量选项
 */
public class BatchListRequest extends BaseHttpTask {

    public BatchListRequest(AppCompatActivity context, String bookId, int lastChapterIndex,
                            DataCallback callback) {
        super(context, callback);
        final String url = ApiConfig.getBaseUrl() + "/api/read/batchList";
        Map map = new HashMap();
        map.put("bookId", bookId);
        // The chapter number is sent as a string, like every param of this form post.
        map.put("chapterIndex", String.valueOf(lastChapterIndex));
        onStartTaskPost(url, map, "");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        // Only a success answer is parsed; other codes yield null, which is never passed on, since
        // onHandleCode sends those codes to fail.
        if (responseCode == keyCodeSuccess) {
            return new BatchListInfo(jsonObject);
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int responseCode, String message, Object response) {
        // Any other code (bought already, not logged in) goes to fail.
        if (this.responseCode == keyCodeSuccess) {
            listener.success(response);
        } else {
            listener.fail(message);
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        listener.fail(errorMsg);
        return true;
    }
}
