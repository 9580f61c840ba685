/*
 * Posts a new book comment or a reply from its constructor, sending the type, both ids and the
 * text, with a progress string shown. onParserData keeps nothing from the reply, and this class
 * forwards only success to the listener.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表书评或回复: type 0 comments on the book bookId, type 1 replies to the comment cmId.
 */

public class CommentTask extends BaseHttpTask {
    public CommentTask(AppCompatActivity activity, int type, String cmId, String bookId, String content, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/comment/add";
        Map<String, String> paramsMap = new HashMap<>();
        // type travels as text: 0 becomes "0".
        paramsMap.put("type", String.valueOf(type));
        // Both ids are always sent whatever the type, so a book comment still carries cmID and a
        // reply still carries bookId.
        paramsMap.put("cmID", cmId);
        paramsMap.put("bookId", bookId);
        paramsMap.put("content", content);
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_comment_sending));
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        // Code 100 reaches onRequestSuccess; any other code is toasted by the base class.
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(listener != null){
            listener.success(data);
        }
    }
}
