/*
 * Asks the server for a Huawei payment order for a given type, amount and VIP id, and turns the
 * returned data object into a HuaweiPayInfo for a DataCallback. As with the bind request, the
 * constructor starts the post, showing a localized progress message while the order is fetched.
 * Success and failure go to the listener field inherited from BaseHttpTask, which is assigned
 * before the post begins.
 */
package com.huawei.android.request;

import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.huawei.android.model.HuaweiPayInfo;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class HuaweiPayRequest extends BaseHttpTask {
    public HuaweiPayRequest(AppCompatActivity activity, String type, String money, String vipId, DataCallback listener) {
        super(activity, null);
        this.listener = listener;
        String url = ApiConfig.getBaseUrl() + "/api/user/huaweiPayInfo";
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("money", money);
        map.put("vipId", vipId);
        onStartTaskPost(url, map, AppContext.context.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * HuaweiUtils casts the success object back to HuaweiPayInfo, so the type returned here must
     * not change.
     */
    @Override
    public Object onParserData(JSONObject dataJson) throws JSONException {
        // The data object is turned back into text and mapped onto HuaweiPayInfo by GsonUtils.
        return GsonUtils.fromJson(!(dataJson instanceof JSONObject)?dataJson.toString():JSONObjectInstrumentation.toString((JSONObject)dataJson), HuaweiPayInfo.class);
    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        if (listener != null) {
            listener.fail(errorMsg);
        }
        // Returns true after telling the listener, where the bind request returns false.
        return true;
    }

    @Override
    public void onRequestSuccess(Object obj) {
        if (listener != null) {
            listener.success(obj);
        }
    }

    @Override
    public boolean onHandleCode(int code, String errorMsg, Object obj) {
        // Returns false for every code and calls no listener, so code-based branching is not done
        // in this class.
        return false;
    }
}
