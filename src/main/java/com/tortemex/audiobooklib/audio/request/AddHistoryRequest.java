/*
 * Posts a book id and chapter id to the audiobook addHistory endpoint as soon as it is
 * constructed, and forwards the outcome to the given DataCallback.
 */
package com.tortemex.audiobooklib.audio.request;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.SimplePostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistoryRequest extends SimplePostTask {

    public AddHistoryRequest(String bookId, String chapterId, DataCallback dataCallback) {
        super(dataCallback);
        String url = ApiConfig.getBaseUrl() + "/api/audiobook/addHistory";
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // startPost runs from the constructor, so building the object sends the request; there is
        // no separate start call.
        startPost(url, param);
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // On the success code the body is parsed into an AudioBatchListInfo. Any other response
        // code yields null instead of a parsed object.
        if (responseCode == keyCodeSuccess) {
            return new AudioBatchListInfo(jsonObject);
        }
        return null;
    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        listener.fail(errorMsg);
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        listener.success(result);
    }

    @Override
    public boolean onHandleCode(int key, String msg, Object data) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
