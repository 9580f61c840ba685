/*
 * Posts type, book id and chapter id to the audiobook getBuyBatchChapter endpoint while an
 * activity shows a loading message. The reply is parsed into an AudioBatchListInfo of batches and
 * account data and forwarded to the listener; on failure the listener gets the error message.
 */
package com.tortemex.audiobooklib.audio.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBuyBatchChapterDialogRequest extends BaseHttpTask {

    public GetBuyBatchChapterDialogRequest(AppCompatActivity context, int type, String bookId, String chapterId, DataCallback dataCallback) {
        super(context, dataCallback);
        String url = ApiConfig.getBaseUrl() + "/api/audiobook/getBuyBatchChapter";

        Map<String, String> param = new HashMap<>();
        // type is sent as its decimal text, for example 2 becomes "2".
        param.put("type", String.valueOf(type));
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);

        onStartTaskPost(url, param, AppContext.context.getString(R.string.fy_load_of_the_text));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // Only the success code produces a parsed object, and any other code gives null. A batch
        // entry that is not an object surfaces as the JSONException that AudioBatchListInfo
        // throws.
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
