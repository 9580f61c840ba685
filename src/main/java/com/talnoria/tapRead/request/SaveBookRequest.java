/*
 * Creates or updates a book's story, actors and title with a POST, and passes the raw JSON
 * response on as the parsed result.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.request.base.BaseResponseHandler;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveBookRequest extends BaseResponseHandler {

    public SaveBookRequest(AppCompatActivity activity, DataCallback listener, String story, String actors, String storyName, String bookId) {
        super(activity, listener);
        // A null bookId posts to the newbook path; otherwise the id is the path segment, e.g.
        // storyUrl()/api/books/42/.
        String url = storyUrl() + "/api/books/" + (bookId == null ? "newbook" : bookId) + "/";

        Map<String, String> params = new HashMap<>();
        params.put("story", story);
        params.put("actors", actors);
        params.put("title", storyName);

        // Logs the story and actors text at error level before sending.
        Log.e("story",story);
        Log.e("actors",actors);

        onStartTaskPost(url, params, AppContext.context.getString(R.string.saving_the_data));
    }

    @Override
    public boolean onHandleCode(int code, String s, Object object) {
        // Non-200 with a listener goes to fail and is handled; otherwise it returns false.
        if (code != 200 && listener != null) {
            listener.fail(s);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(String errMsg) {
        if(listener != null) listener.fail(errMsg);
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(listener != null) listener.success(data);
    }

    @Override
    public Object onParserData(JSONObject response) throws Exception {
        // Returns the response object unchanged, so the parsed result is the whole JSON rather
        // than a model.
        return response;
    }

    @Override
    public void onRequestCancel() {

    }
}
