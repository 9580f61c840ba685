/*
 * Loads the common question list with a GET request that carries the app version as parameter v,
 * and wraps the response's questions array in a CommonQuestionModel. Server codes are not handled
 * here. Success, transport failure and cancel go to the DataCallback when one is set.
 */
package com.tortemex.fread.usercenter.task;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionTask extends BaseHttpTask {

    public QuestionTask(AppCompatActivity activity, DataCallback listener) {
        super(activity, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/question";
        Map<String, String> parms = new HashMap<>();
        parms.put("v", ApiConfig.getVersion());
        onStartTaskGet(url, parms, AppContext.context.getString(R.string.fy_load_and_please_later));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // A null response object and one without a questions array both yield null instead of
        // throwing.
        if (jsonObject == null)
            return null;
        JSONArray array = jsonObject.optJSONArray("questions");
        if (array != null) {
            return new CommonQuestionModel(array);
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        return false;
    }

    @Override
    public boolean onRequestFailed(String error) {
        if (listener != null) {
            listener.fail(error);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null)
            listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
