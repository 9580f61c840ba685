/*
 * Records an event in two steps. The constructor sets its ids, its kind and the time of creation,
 * and merges the two key-value maps. run then adds the device fields and the JSON of the keys,
 * stores the row, and on the same thread may start an upload.
 */
package com.tortemex.analytics;

import android.os.Build;

import com.google.gson.Gson;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.analytics.bean.EventBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds one event (the device fields, the time, and exp = the JSON of the event's key-values
 * followed by the common ones), stores it through FyDBHelper, and starts an upload once
 * FyConstant.PUSH_CUT_NUMBER events are stored.
 */
class EventTask implements Runnable {

    private final EventBean bean = new EventBean();
    private final Map<Object, Object> exp = new HashMap<>();

    EventTask(String ev_id, String pk, String r, String ac, String type, Map eventMap, Map fyevMap) {
        bean.setEv_id(ev_id);
        bean.setPk(pk);
        bean.setR(r);
        bean.setAc(ac);
        bean.setType(type);
        // Taken at construction, so the time is when the event was created rather than when run
        // executes. It is local time, formatted with US locale digits.
        bean.setIt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (eventMap != null) exp.putAll(eventMap);
        // The common key-values are merged second, so a key found in both maps keeps the common
        // value.
        if (fyevMap != null) exp.putAll(fyevMap);
    }

    @Override
    public void run() {
        bean.setExp(new Gson().toJson(exp));
        bean.setMt(Build.MANUFACTURER);
        bean.setM(Build.MODEL);
        bean.setOs("android " + Build.VERSION.RELEASE);
        bean.setV(CommonUtils.getVersionName());
        bean.setSdk("1");
        bean.setSsid("");
        // uid and uuid are read from the merged map; a missing key gives an empty string, never
        // the text "null".
        bean.setUid(exp.get("uid") == null ? "" : String.valueOf(exp.get("uid")));
        bean.setUuid(String.valueOf(exp.get("uuid") == null ? "" : exp.get("uuid")));
        FyDBHelper.addEventData(bean);
        // The upload runs on this thread after the store. Below the threshold, the rows wait for a
        // later upload.
        if (FyDBHelper.getEventRowCount() >= FyConstant.PUSH_CUT_NUMBER) {
            FyEventManager.upload();
        }
    }
}
