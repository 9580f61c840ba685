package com.tortemex.analytics;

import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Records the app's analytics events on the device: each event is one JSON line, with its kind,
 * page, event id, user, sign, parameters and the common parameters, appended to the file
 * fyevent.log in the app's files folder.
 */
public class FyAnalyticsManager {

    private static final FyAnalyticsManager INSTANCE = new FyAnalyticsManager();

    public static FyAnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void active(String page, String eventId, String user, String sign, Map<String, Object> common) {
        record("active", page, eventId, user, sign, null, common);
    }

    public void event(String page, String eventId, String user, String sign, Map<String, Object> common) {
        record("event", page, eventId, user, sign, null, common);
    }

    public void event(String page, String eventId, String user, String sign, Map params, Map<String, Object> common) {
        record("event", page, eventId, user, sign, params, common);
    }

    public void expose(String page, String eventId, String user, String sign, Map params, Map<String, Object> common) {
        record("expose", page, eventId, user, sign, params, common);
    }

    public void common(String page, String eventId, String user, String sign, Map params, Map<String, Object> common) {
        record("common", page, eventId, user, sign, params, common);
    }

    private synchronized void record(String type, String page, String eventId, String user, String sign,
                                     Map params, Map<String, Object> common) {
        try {
            JSONObject line = new JSONObject();
            line.put("type", type);
            line.put("page", page);
            line.put("event", eventId);
            line.put("user", user);
            line.put("sign", sign);
            line.put("params", params == null ? null : new JSONObject(params));
            line.put("common", common == null ? null : new JSONObject(common));
            line.put("time", System.currentTimeMillis());
            try (FileOutputStream out = new FileOutputStream(new File(AppContext.context.getFilesDir(), "fyevent.log"), true)) {
                out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LogUtils.error("analytics: " + e);
        }
    }
}
