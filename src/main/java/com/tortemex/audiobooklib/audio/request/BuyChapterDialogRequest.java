/*
 * Sends a chapter purchase to the audiobook API while showing a progress message from an activity.
 * The constructor chosen decides whether it uses the batch endpoint or the single-chapter
 * endpoint. The response body is never parsed: onParserData returns null, and onRequestSuccess
 * always reports success with null. Failures pass their message to the listener.
 */
package com.tortemex.audiobooklib.audio.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyChapterDialogRequest extends BaseHttpTask {

    public BuyChapterDialogRequest(String bookId, String batchId, String chapterId, AppCompatActivity context, DataCallback dataCallback) {
        super(context, dataCallback);
        // isCancelDialog is set to false before onStartTaskPost, so the value is already in place
        // when the post begins.
        isCancelDialog = false;
        String url = ApiConfig.getBaseUrl() + "/api/audiobook/buyBatchChapter";
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("batchId", batchId);
        param.put("chapterId", chapterId);
        onStartTaskPost(url, param, AppContext.context.getString(R.string.fy_pay_in));
    }

    /**
     * The type of the second parameter picks the overload: an int isNoTip selects buyChapter, and
     * a String batchId selects buyBatchChapter.
     */
    public BuyChapterDialogRequest(String bookId, int isNoTip, String chapterId, AppCompatActivity context, DataCallback dataCallback) {
        super(context, dataCallback);
        isCancelDialog = false;
        String url = ApiConfig.getBaseUrl() + "/api/audiobook/buyChapter";
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // The int is sent as its decimal text, so 1 becomes "1" and 0 becomes "0".
        param.put("isNoTip", isNoTip + "");
        onStartTaskPost(url, param, AppContext.context.getString(R.string.fy_pay_in));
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
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
