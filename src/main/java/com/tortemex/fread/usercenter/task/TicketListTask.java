/*
 * Posts a request for one page of the user's tickets, ten per page, filtered by type, and wraps
 * the whole response object in a TickectIBean. Server codes are left unhandled. The outcome is
 * forwarded to the DataCallback when one is set.
 */
package com.tortemex.fread.usercenter.task;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.usercenter.model.TickectIBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取用户的券信息，只有第一次加载时显示加载提示
 */
public class TicketListTask extends BaseHttpTask {
    /**
     * Static, so shared by every TicketListTask in the process; the constructor clears it, and
     * nothing here sets it back to true.
     */
    public static boolean firstLoad = true;

    public TicketListTask(AppCompatActivity context, DataCallback listener, String type, String page) {
        super(context, listener);
        String url = ApiConfig.getBaseUrl() + "/api/user/userTicketsInfo";
        Map<String, String> parms = new HashMap<>();
        parms.put("type",type);
        parms.put("page", page);
        parms.put("pageSize","10");
        Log.e("page",""+page);
        // Only the first task constructed passes a loading message; each later one passes null.
        // For example, pages 1, 2 and 3 requested in one process send the message only with page
        // 1.
        if (firstLoad) {
            firstLoad = false;
            onStartTaskPost(url, parms, "正在加载");
        } else
            onStartTaskPost(url, parms, null);

    }


    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        return new TickectIBean(jsonObject);
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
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
    public void onRequestSuccess(Object data) {
        if (listener != null)
            listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
