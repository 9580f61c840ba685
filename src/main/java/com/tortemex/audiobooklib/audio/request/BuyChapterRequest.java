/*
 * Posts a single-chapter purchase to the audiobook buyChapter endpoint at construction time,
 * without an activity or progress message. The response body is ignored: the listener gets null on
 * success or the error message on failure.
 */
package com.tortemex.audiobooklib.audio.request;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.SimplePostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyChapterRequest extends SimplePostTask {

    public BuyChapterRequest(String bookId, int isNoTip, String chapterId, DataCallback dataCallback) {
        super(dataCallback);
        String url = ApiConfig.getBaseUrl() + "/api/audiobook/buyChapter";
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // isNoTip goes out as decimal text, for example 0 becomes "0"; bookId and chapterId are
        // put in as given.
        param.put("isNoTip", isNoTip + "");
        startPost(url, param);
    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        listener.fail(errorMsg);
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        listener.success(null);
    }

    @Override
    public boolean onHandleCode(int key, String msg, Object data) {
        return false;
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // No body is parsed, so callers learn only whether the purchase succeeded.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
