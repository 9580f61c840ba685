/*
 * Validates a book's title, introduction, cover and category, then posts them to the chapter save
 * endpoint. The base handler reports back through onHandleCode and the listener.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.request.base.BaseResponseHandler;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookSaveRequest extends BaseResponseHandler {

    public BookSaveRequest(AppCompatActivity activity, DataCallback listener, String bookId, String chapterId, String bookName, String introduction, String imgUrl, String typeId) {
        super(activity, listener);
        // Each null or empty field shows its own toast and returns before any request starts, so
        // the listener is not called in that case.
        if(bookName == null || bookName.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_fill_in_the_title),false);
            return;
        }

        if(introduction == null || introduction.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_fill_in_the_introduction),false);
            return;
        }
        if(imgUrl == null || imgUrl.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_fill_in_the_cover),false);
            return;
        }
        if(typeId == null || typeId.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_fill_in_the_type),false);
            return;
        }

        // Both ids go straight into the path; e.g. book 7 and chapter 3 give
        // storyUrl()/api/books/7/chapters/3/.
        String url = storyUrl() + "/api/books/" + bookId + "/chapters/" + chapterId + "/";

        Map<String, String> params = new HashMap<>();
        params.put("bookname", bookName);
        // The introduction is sent under the keyword parameter name.
        params.put("keyword", introduction);
        params.put("cover", imgUrl);
        params.put("category", typeId);

        onStartTaskPost(url, params, AppContext.context.getString(R.string.saving_the_data));
    }

    @Override
    public boolean onHandleCode(int code, String s, Object object) {
        // Any code other than 200 goes to fail with the server message, and 200 calls success with
        // null rather than with parsed data. Returns true when the listener was told, and false
        // only when there is no listener.
        if (code != 200) {
            if(listener != null) {
                listener.fail(s);
                return true;
            }
        } else if(listener != null) {
            listener.success(null);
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
        // No body is parsed, so success carries nothing.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
