/*
 * POSTs an address to bindAccount with a binding-in-progress dialog and parses the reply into
 * AccountInfo. Besides success and fail, it has a third outcome for code 211. That outcome is
 * delivered through the nested BindAccountListener interface when the caller's listener implements
 * it.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindAccountTask extends BaseHttpTask {
    public BindAccountTask(AppCompatActivity activity, DataCallback listener, String address) {
        super(activity, listener);

        Map<String, String> param = new HashMap();
        param.put("address", address);

        String url = ApiConfig.getChainBaseUrl() + "bindAccount/";
        String loadingDialogText = AppContext.context.getString(R.string.fy_binding_account);
        onStartTaskPost(url, param, loadingDialogText);
    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {

        AccountInfo info = null;
        try {
            // A null reply body is allowed and gives a null AccountInfo instead of a parse error.
            if (responseData != null) {
                info = new AccountInfo(responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        switch (errorCode) {
            case 100: {
                return false;
            }
            // Code 211 passes resultData and the code to onBindResult. A plain DataCallback gets
            // nothing, and the method returns false because the break skips the fail path.
            case 211:
                if (listener != null) {
                    if (listener instanceof BindAccountListener) {
                        ((BindAccountListener) listener).onBindResult(resultData, errorCode);
                        return true;
                    }
                }
                break;

            // Any other code reports errorTips through fail when a listener is set.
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

    /**
     * Listeners that implement this interface receive the code 211 outcome in addition to success
     * and fail.
     */
    public interface BindAccountListener extends DataCallback {
        void onBindResult(Object responseData, int errorCode);
    }
}
