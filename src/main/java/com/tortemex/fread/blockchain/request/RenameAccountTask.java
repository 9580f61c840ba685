/*
 * POSTs an address and a new account name to renameAccount with a renaming dialog. onHandleCode
 * reports the outcome directly: success on code 100, and fail with errorTips otherwise. It returns
 * true for every code.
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

public class RenameAccountTask extends BaseHttpTask {
    public RenameAccountTask(AppCompatActivity activity, DataCallback listener, String address, String name) {
        super(activity, listener);

        Map<String, String> param = new HashMap();
        param.put("address", address);
        // The new name is sent under "accountName", next to the address it applies to.
        param.put("accountName", name);

        String url = ApiConfig.getChainBaseUrl() + "renameAccount/";

        String loadingDialogText = AppContext.context.getString(R.string.fy_rename_account);

        onStartTaskPost(url, param, loadingDialogText);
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
        // Returns true whatever the code or listener, so every code is reported to a listener that
        // is set.
        return true;
    }

    @Override
    public boolean onRequestFailed(String error) {

        if (listener != null) {
            // Transport errors go to fail, and the method returns true in every case.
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
        // Always null, so no parsed reply is produced.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
