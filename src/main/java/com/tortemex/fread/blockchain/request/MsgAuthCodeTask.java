/*
 * Requests a msgAuthCode for a phone number with a GET to msgAuthCode, showing a get-code dialog.
 * Unlike most tasks here, onHandleCode reports both outcomes itself: code 100 goes to success and
 * any other code goes to fail.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MsgAuthCodeTask extends BaseHttpTask {
    public MsgAuthCodeTask(AppCompatActivity activity, DataCallback listener, String phone) {
        super(activity, listener);

        Map<String, String> param = new HashMap();
        // The phone number goes under the "phoneNum" key, the same key ExtractChainTask uses.
        param.put("phoneNum", phone);

        String url = ApiConfig.getChainBaseUrl() + "msgAuthCode/";

        String loadingDialogText = AppContext.context.getString(R.string.fy_exceptiongal_get_code);

        // This is the only task here sent with onStartTaskGet rather than a POST.
        onStartTaskGet(url, param, loadingDialogText);
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        if (errorCode == 100) {
            if (listener != null) {
                listener.success(resultData);
            }
        } else {
            if (listener != null) {
                listener.fail(errorTips);
            }
        }
        // Returns true for every code, with or without a listener.
        return true;
    }

    @Override
    public boolean onRequestFailed(String error) {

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
    public Object onParserData(JSONObject responseData) throws Exception {
        // Returns null for any reply, so the caller learns only success or failure.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
