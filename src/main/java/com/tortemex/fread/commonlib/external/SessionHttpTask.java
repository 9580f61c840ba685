/*
 * Adds session handling on top of BaseHttpTask. Every request built through doRequest carries the
 * stored session id as a COOKIE header and the client info as X-Client. A 152 response code opens
 * the login screen when a dialog was shown.
 */
package com.tortemex.fread.commonlib.external;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.framework.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:在后台请求成功的前提下 完成任务的初步处理。
 */
public abstract class SessionHttpTask extends BaseHttpTask {
    public SessionHttpTask(AppCompatActivity activity, DataCallback dataCallback) {
        super(activity, dataCallback);
    }

    @Override
    protected void finishTask(Object data) throws Exception {
        // This repeats the check that BaseHttpTask.finishTask makes; when it falls through, super
        // runs the full code routing.
        if (responseCode == 152 && isShowDialog) {
            //未登录
            com.tortemex.android.routerlib.service.Router router = Router.getRouter();
            if (router != null) {
                router.openLogin(getActivity());
            }

            return;
        }
        super.finishTask(data);
    }

    public static String getClientHeader() {
        return CommonParams.getClientInfo();
    }


    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call, carrying the stored session id as a cookie and the
        // client info header.
        Map map = new HashMap();
        // These entries override same-named CommonParams entries because doRequest merges
        // getHeaders() last.
        map.put("COOKIE", "sessionid=" + SessionManager.getSid());
        map.put("X-Client", getClientHeader());
        return map;
    }
}
