/*
 * Sends a signed reward from one address to another. The constructor stamps the current time,
 * signs the address, chain, password and time with msgAuthCode, and POSTs every field plus the
 * signature to the exceptional endpoint. The reply yields the publicKey string, and onHandleCode
 * itself reports that value as success on code 100.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExceptionalTask extends BaseHttpTask {

    public ExceptionalTask(AppCompatActivity activity, DataCallback listener, String address, String toAddress, String chain, String pwd, String msgAuthCode) {
        super(activity, listener);

        // Milliseconds since the epoch, as a decimal string. The same value is both signed and
        // sent, so the two must stay in step.
        long timestmpLong = new Date().getTime();
        String timestmp = String.valueOf(timestmpLong);
        // msgAuthCode serves only as the signing key and is not itself sent as a parameter.
        String sign = buildSign(address,toAddress, chain, pwd,timestmp, msgAuthCode);

        Map<String, String> param = new HashMap();
        param.put("address", address);
        param.put("toAddress",toAddress);
        param.put("chain", chain);
        param.put("pwd", pwd);
        param.put("timestmp", timestmp);
        param.put("sign", sign);

        Log.e("sign",""+sign);

        String url = ApiConfig.getChainBaseUrl() + "exceptional/";

        String loadingDialogText = AppContext.context.getString(R.string.fy_upload_data);

        onStartTaskPost(url, param, loadingDialogText);
    }

    /**
     * 签名内容为 address+chain+pwd+timestmp, 与 msgAuthCode 一起计算
     */
    private String buildSign(String address, String toAddress, String chain, String pwd, String timestmp, String msgAuthCode) {


        StringBuffer sb = new StringBuffer();

        // toAddress is accepted but is not part of the signed text. Reordering these members or
        // adding new ones changes every signature.
        sb.append(address).append(chain).append(pwd).append(timestmp);

        return BlockChainUtils.sign(sb.toString(),msgAuthCode);
    }

    @Override
    public Object onParserData(JSONObject responseData) throws Exception {
        if (null != responseData) {
            // null when publicKey is absent, so a reply without a key ends the reward.
            return responseData.optString("publicKey", null);
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int errorCode, String errorTips, Object resultData) {

        switch (errorCode) {

            // Code 100 reports success with the parsed key. With no listener, it falls through to
            // return false.
            case 100:  {
                if (listener != null) {
                    listener.success(resultData);
                    return true;
                }
                break;
            }
            // Code 201 breaks out and returns false without calling the listener.
            case 201:  {
                break;
            }

            // Every other code passes errorTips to fail and returns true when a listener exists.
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

        // Returns true whether or not a listener heard the error.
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
