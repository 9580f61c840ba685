/*
 * Loads the week's sign-in state and turns the response into an FYSignInfo holding counters, an
 * explanation, a status and one WeekInfo per element of the weekInfo array. onHandleCode reports
 * parsed data on code 100 and failures on 142 and 152. On 152 it also opens login through
 * ApiConfig.gotoLogin, using the activity kept in the context field. It returns true for every
 * code, so codes it does not list produce no listener call.
 */
package com.tortemex.fread.usercenter.task;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekSignInfoTask extends BaseHttpTask {
    /**
     * The activity is kept so gotoLogin can be given a Context on code 152.
     */
    private Context context;

    public WeekSignInfoTask(AppCompatActivity activity, DataCallback listener) {
        super(activity, listener);
        context =activity;
        String url = ApiConfig.getBaseUrl() + "/api/user/weekSignInInfo";
        Map<String, String> parms = new HashMap<>();
        parms.put("", "");
        onStartTaskPost(url, parms, AppContext.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        try {
            FYSignInfo signInfo = new FYSignInfo();
            // optInt gives 0 for a missing counter or status, so absent fields read as zero
            // instead of failing the parse.
            signInfo.setSignInNum(jsonObject.optInt("signInNum"));
            signInfo.setUnSignNum(jsonObject.optInt("unSignNum"));
            signInfo.setSignGetScrolls(jsonObject.optInt("signGetScrolls"));
            signInfo.setSignBalance(jsonObject.optInt("signBalance"));
            signInfo.setSignExplain(jsonObject.optString("signExplain"));
            signInfo.setSignStatus(jsonObject.optInt("signStatus"));
            // optJSONArray returns null when weekInfo is missing; weekInfo.length() then throws
            // and the catch swallows it, so the whole FYSignInfo is lost, not just the day list.
            JSONArray  weekInfo = jsonObject.optJSONArray("weekInfo");
            ArrayList<WeekInfo> list = new ArrayList<>();
            WeekInfo weekInfoBean = null;
            // Days are added in array order; for a seven-element array the list holds seven
            // WeekInfo entries, the first built from element 0.
            for(int i = 0; i < weekInfo.length(); i++) {
                weekInfoBean = new WeekInfo();
                JSONObject day = weekInfo.getJSONObject(i);
                weekInfoBean.setWeekId(day.optString("weekId"));
                weekInfoBean.setSubtitle(day.optString("subtitle"));
                weekInfoBean.setTitle(day.optString("title"));
                weekInfoBean.setStatus(day.optInt("status"));
                list.add(weekInfoBean);
            }
            signInfo.setWeekInfos(list);
            return signInfo;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // These are separate ifs with no early return. 152 first runs gotoLogin, then
        // reports the message as a failure.
        if(code == 152) {
            ApiConfig.gotoLogin(context);
            if (listener != null)
                listener.fail(message);
        }
        if (code == 142) {
            if (listener != null) {
                listener.fail(message);
            }
        }
        if (code == 100) {//成功
            if (listener != null) {
                listener.success(data);
            }
        }
        // Since each branch tests a different value, at most one listener call happens per code.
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
    public void onRequestSuccess(Object data) {
        if (listener != null)
            listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
