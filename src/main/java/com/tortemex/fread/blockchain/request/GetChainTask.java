/*
 * POSTs an empty parameter map to getChain with a loading dialog and extracts the chainNum field
 * from the reply as a String. Non-100 codes and network errors reach the listener through fail.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetChainTask extends BaseHttpTask {
    public GetChainTask(AppCompatActivity activity, DataCallback listener) {
        super(activity, listener);

        // No parameters are sent; the endpoint is identified by its path alone.
        Map<String, String> param = new HashMap();

        String url = ApiConfig.getChainBaseUrl() + "getChain/";


        Log.e("url",url);
        String loadingDialogText = AppContext.context.getString(R.string.fy_load_data);

        onStartTaskPost(url, param, loadingDialogText);
    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {
        String chain = null;
        if (responseData != null) {
            // optString returns an empty string, not null, when chainNum is missing, so only a
            // null reply body yields null.
            chain = responseData.optString("chainNum");
        }
        return chain;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        switch (errorCode) {
            // Code 100 returns false with no listener call. Other codes send errorTips to fail and
            // return true when a listener exists.
            case 100: {
                return false;
            }
            default: {
                if (listener != null) {
                    listener.fail(errorTips);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onRequestFailed(String error) {

        // Returns true even when there is no listener.
        if (listener != null) {
            listener.fail(error);
        }

        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {

        if (listener != null) {
            listener.success(result);
        }

    }

    @Override
    public void onRequestCancel() {

    }
}
