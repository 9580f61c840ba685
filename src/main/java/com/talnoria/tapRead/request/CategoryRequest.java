/*
 * Fetches the category list with a GET that carries no parameters and no progress message, and
 * turns the response into a list of FYCategoryBean for the listener.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.request.base.BaseResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRequest extends BaseResponseHandler {

    public CategoryRequest(AppCompatActivity activity, DataCallback listener) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();

        String url = storyUrl() + "/data/category/";
        onStartTaskGet(url, params, null);
    }

    @Override
    public Object onParserData(JSONObject response) throws Exception {
        List<FYCategoryBean> datas = new ArrayList<>();

        // Relies on the response holding a category array. Each element becomes one bean, in
        // order, and an empty array gives an empty list.
        JSONArray jsonArray = response.optJSONArray("category");
        for(int i = 0 ;i < jsonArray.length(); i++) datas.add(new FYCategoryBean(jsonArray.optJSONObject(i)));

        return datas;
    }

    @Override
    public boolean onHandleCode(int code, String s, Object object) {
        // Non-200 codes go to fail and count as handled; otherwise false leaves the result to the
        // base handler.
        if (code != 200 && listener != null) {
            listener.fail(s);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(String errMsg) {
        // Returns true even when there is no listener to tell.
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
