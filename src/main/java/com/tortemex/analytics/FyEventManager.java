/*
 * Sends the stored analytics events to the server in one POST and removes them from the device
 * only after a confirmed reply. FyDBHelper supplies a map holding the list to send under
 * "resultList" and the matching row ids under "ids". Those ids are handed back to FyDBHelper for
 * deletion. Any error is logged and leaves the rows in place for the next attempt.
 */
package com.tortemex.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.tortemex.analytics.thread.ThreadPoolExecutor;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.AppContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The analytics SDK's holder of the context and its upload: the stored events go to
 * {base}/api/event/upload as the form field "events" (a JSON list); the rows sent are deleted
 * once the server answers code 100, and kept for the next upload otherwise.
 */
public class FyEventManager {

    /**
     * Gives the package the app-wide context held by AppContext.
     */
    static Context getContext() {
        return AppContext.context;
    }

    /** Uploads the stored events on the SDK's worker thread. */
    public static void uploadEvents() {
        ThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    /**
     * Runs on the calling thread. Here it is called from uploadEvents and from EventTask.run.
     */
    static void upload() {
        Map events = FyDBHelper.getEventDtoFromList();
        // No request is made when FyDBHelper returns null.
        if (events == null) return;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ApiConfig.getBaseUrl() + "/api/event/upload").openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The list is turned into JSON, then URL-encoded as a single form value, and the whole
            // body is sent as UTF-8 bytes.
            byte[] body = ("events=" + URLEncoder.encode(new Gson().toJson(events.get("resultList")), "UTF-8")).getBytes("UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // The whole reply is collected before it is parsed as JSON.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            }
            // Any other code, or a reply with no code (optInt gives 0), keeps the rows. A reply
            // that is not JSON throws and is logged below.
            if (new JSONObject(reply.toString("UTF-8")).optInt("code") == 100) {
                FyDBHelper.deleteEventListLimit((String) events.get("ids"));
                FyLogger.logWrite("FyEvent-->", "upload success " + events.get("ids"));
            }
        } catch (Exception e) {
            FyLogger.logError("FyEvent-->", "upload failed " + e);
        } finally {
            // The connection is closed on every path, failures included.
            if (conn != null) conn.disconnect();
        }
    }
}
