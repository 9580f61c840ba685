/*
 * Fetches the ticket usage rules with an empty POST whose response data is an array, and maps that
 * array onto a RuleInfos object with Gson. The constructor switches the task to array data before
 * starting the request. The JSONArray overload of onParserData is the one that produces a result,
 * while the JSONObject overload returns null. Server codes get no special handling.
 */
package com.tortemex.fread.usercenter.task;

import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.usercenter.model.RuleInfos;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取券的使用规则
 */
@Instrumented
public class TicketRuleTask extends BaseHttpTask {
    public static boolean firstLoad = true;

    public TicketRuleTask(AppCompatActivity context, DataCallback listener) {
        super(context, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/getTicketUseRule";
        Map<String, String> params = new HashMap<>();
        // Set before onStartTaskPost is called, so the flag is already in place for the request
        // that call starts.
        setDataAsArray(true);
        onStartTaskPost(url, params, "正在加载");
    }


    @Override
    public Object onParserData(JSONArray data) throws Exception {
        // The array is turned back into text and mapped onto RuleInfos by GsonUtils.
        return GsonUtils.fromJson(JSONArrayInstrumentation.toString(data), RuleInfos.class);
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        return false;
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean onRequestFailed(String error) {
        if (listener != null) {
            listener.fail(error);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null)
            listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
