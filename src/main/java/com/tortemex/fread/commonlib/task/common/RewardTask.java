/*
 * Posts a book id and a reward id to the reward endpoint from its constructor, with a loading
 * string shown. It keeps nothing from the reply and forwards only success to the listener.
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
 * 打赏: gives the book the amount of rewardId from the user's coins.
 */

public class RewardTask extends BaseHttpTask {
    public RewardTask(AppCompatActivity activity, String bookId, String rewardId, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/bookstore/reward";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bookId", bookId);
        // Only the FYRewardPay id is sent, not its amount string.
        paramsMap.put("rewardId", rewardId);
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        // Code 100 reaches onRequestSuccess; any other code (e.g. too few coins) is toasted by the
        // base class.
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(listener != null){
            listener.success(data);
        }
    }
}
