/*
 * Posts a batch purchase the moment it is built and reports back through the DataCallback: success
 * with the raw response JSON, fail with the server message or network error.
 */
package com.tortemex.fread.bookview.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：
 * 批量购买请求：从第 chapterIndex 章（从 1 起）起的 chapterNum 章
 */
public class BuyBatchRequest extends BaseHttpTask {

    public BuyBatchRequest(AppCompatActivity context, String bookId, int chapterIndex, int chapterNum,
                           DataCallback callback) {
        super(context, callback);
        final String url = ApiConfig.getBaseUrl() + "/api/read/buyBatch";
        Map map = new HashMap();
        map.put("bookId", bookId);
        map.put("chapterIndex", String.valueOf(chapterIndex));
        // The server calls the count buyNum, and chapterIndex is where the bought run begins, so
        // 10 and 5 ask for chapters 10 to 14.
        map.put("buyNum", String.valueOf(chapterNum));
        onStartTaskPost(url, map, "");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        // No parsing: the whole answer goes to success unchanged.
        return jsonObject;
    }

    @Override
    public boolean onHandleCode(int responseCode, String message, Object response) {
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
