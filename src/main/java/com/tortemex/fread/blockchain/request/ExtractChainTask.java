/*
 * POSTs a chain value, a phone number, msgAuthCode and an address to extractChain with a sending
 * dialog. No body is parsed, so the result code alone carries the outcome. The server's message
 * string goes to success on code 100 and to fail otherwise.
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

public class ExtractChainTask extends BaseHttpTask {
    public ExtractChainTask(AppCompatActivity activity, DataCallback listener, String chain, String phone, String msgAuthCode, String address) {
        super(activity, listener);

        Map<String, String> param = new HashMap();
        // The parameter keys differ from the argument names: chain is sent as chainNum and phone
        // as phoneNum.
        param.put("chainNum", chain);
        param.put("phoneNum", phone);
        param.put("msgAuthCode", msgAuthCode);
        param.put("address", address);

        String url = ApiConfig.getChainBaseUrl() + "extractChain/";

        String loadingDialogText = AppContext.context.getString(R.string.fy_sending_data);

        onStartTaskPost(url, param, loadingDialogText);

    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {
        // Always null, so callers get only the tip text passed along in onHandleCode.
        return null;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {


        switch (errorCode) {

            case 100:  {
                if (listener != null) {
                    // On success the listener receives errorTips, the server's message, not parsed
                    // data. With no listener, the break leads to false.
                    listener.success(errorTips);
                    return true;
                }
                break;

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
