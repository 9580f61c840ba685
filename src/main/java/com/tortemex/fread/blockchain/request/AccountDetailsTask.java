/*
 * POSTs an address to the accountDetails endpoint and turns the JSON reply into an
 * AccountDetailResult for the DataCallback listener. The constructor starts the request at once,
 * with a loading dialog only when showLoading is true. Network errors and any code other than 100
 * reach the listener through fail.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountDetailResult;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountDetailsTask extends BaseHttpTask {
    public AccountDetailsTask(AppCompatActivity activity, DataCallback listener, String address, boolean showLoading) {
        super(activity, listener);

        String loadingDialogText = null;
        if (showLoading) {
            loadingDialogText = AppContext.context.getString(R.string.fy_load_data);
        }

        Map<String, String> param = new HashMap();
        param.put("address", address);

        String url = ApiConfig.getChainBaseUrl() + "accountDetails/";

        onStartTaskPost(url, param, loadingDialogText);
    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {
        AccountDetailResult data = null;
        // A reply that cannot be parsed is logged and yields null instead of throwing.
        try {
            data = new AccountDetailResult(responseData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        // Code 100 returns false without notifying the listener. Any other code passes errorTips
        // to fail and returns true, or returns false when there is no listener.
        switch (errorCode) {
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
