/*
 * Sends a password to createAccount and parses the new account from the reply. The request starts
 * in the constructor with an account-creation dialog. Parsed data is forwarded to success and
 * errors to fail.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateAccountTask extends BaseHttpTask {
    public CreateAccountTask(AppCompatActivity activity, DataCallback listener, String password) {
        super(activity, listener);

        Map<String, String> param = new HashMap();
        // The password is sent under the "pwd" parameter key.
        param.put("pwd", password);

        String url = ApiConfig.getChainBaseUrl() + "createAccount/";

        Log.e("url",url);
        String loadingDialogText = AppContext.context.getString(R.string.fy_createing_account);
        onStartTaskPost(url, param, loadingDialogText);
    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {

        AccountInfo info = null;
        try {
            // A reply that the AccountInfo constructor rejects is printed and returned as null.
            info = new AccountInfo(responseData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        // Code 100 returns false and leaves the listener alone. Other codes pass errorTips to fail
        // and return true if a listener is set.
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

        // Transport errors are passed to the listener, and the method returns true either way.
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
