/*
 * Loads chapter data for a book with a GET and maps the JSON body onto FYChaptersBean with Gson
 * for the listener.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.request.base.BaseResponseHandler;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class ChaptersRequest extends BaseResponseHandler {

    public ChaptersRequest(AppCompatActivity activity, DataCallback listener, String bid, String cid) {
        super(activity, listener);
        // A null cid uses the newbook path segment, e.g. bid 12 with no cid gives
        // storyUrl()/data/books/12/chapters/newbook/.
        String url = storyUrl() + "/data/books/" + bid + "/chapters/" + (cid == null ? "newbook" : cid) + "/";
        Map<String, String> params = new HashMap<>();
        onStartTaskGet(url, params, AppContext.context.getString(R.string.geting_the_data));
    }

    @Override
    public Object onParserData(JSONObject response) throws Exception {
        // The object is turned back into a JSON string, through
        // JSONObjectInstrumentation.toString, so that Gson can bind it to the bean's fields.
        return GsonUtils.fromJson(response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString(), FYChaptersBean.class);
    }

    @Override
    public boolean onHandleCode(int code, String s, Object object) {
        // Non-200 codes are passed to fail with the server message and marked handled; false
        // leaves success to the base handler.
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
    public void onRequestCancel() {

    }
}
