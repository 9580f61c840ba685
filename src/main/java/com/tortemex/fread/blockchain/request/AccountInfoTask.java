/*
 * POSTs an address to the account endpoint and parses the reply into AccountInfo for the listener.
 * The request starts from the constructor and shows a loading text only when showLoading is set.
 * Parsed results go to success, while network errors and non-100 codes go to fail.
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

public class AccountInfoTask extends BaseHttpTask {
    public AccountInfoTask(AppCompatActivity activity, DataCallback listener, String address, boolean showLoading) {
        super(activity, listener);

        Map<String, String> param = new HashMap();
        param.put("address", address);

        Log.e("address",address);

        String url = ApiConfig.getChainBaseUrl() + "account/";


        // The dialog text is looked up in the app resources only when loading is to be shown;
        // otherwise null is passed.
        String loadingDialogText = null;
        if (showLoading) {
            loadingDialogText = AppContext.context.getString(R.string.fy_load_data);
        }
        onStartTaskPost(url, param, loadingDialogText);
    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {

        AccountInfo info = null;
        // Parse errors are printed and become a null result.
        try {
            info = new AccountInfo(responseData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        // Only code 100 is left unhandled here and returns false. Other codes report errorTips
        // when a listener exists.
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

        // Returns true whether or not a listener was told.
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
