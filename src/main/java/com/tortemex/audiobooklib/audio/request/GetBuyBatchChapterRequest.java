/*
 * Sends the same query as GetBuyBatchChapterDialogRequest, but with no activity or progress
 * message. The constructor posts type, book id and chapter id to getBuyBatchChapter, and a success
 * response is parsed into an AudioBatchListInfo that is passed to the listener.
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

public class GetBuyBatchChapterRequest extends SimplePostTask {

    public GetBuyBatchChapterRequest(int type, String bookId, String chapterId, DataCallback dataCallback) {
        super(dataCallback);

        String url = ApiConfig.getBaseUrl() + "/api/audiobook/getBuyBatchChapter";

        Map<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(type));
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // The post starts from the constructor, so creating an instance sends the request.
        startPost(url, param);
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // Any other code returns null rather than an AudioBatchListInfo.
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
