/*
 * Builds a REGISTER conversion event as JSON and POSTs it to a 360 convert endpoint on a
 * background thread. Creating an instance does all the work: the constructor calls buildPayload to
 * fill body, then startUpload runs uploadTask on a new thread that reads body. buildPayload must
 * therefore run before startUpload. uploadTask is an instance field initializer, so it is already
 * set when the constructor body runs. The response code is read but not used, and errors are only
 * printed.
 */
package com.tortemex.android.report;

import android.os.Build;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.http.HttpEngine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ConvertRegisterReporter {

    /**
     * Written once in buildPayload before the upload thread starts; Thread.start makes that write
     * visible to the new thread.
     */
    private String body;

    /**
     * Sends a REGISTER conversion report, only for the 360 channel of the "fluency" app.
     */
    public static void start() {
        if ("50021_360".equals(ApiConfig.getChannel()) && "app".equals("fluency")) {
            new ConvertRegisterReporter();
        }
    }


    /**
     * Only start creates instances, and it keeps no reference; the running upload thread is all
     * that stays alive.
     */
    private ConvertRegisterReporter() {
        buildPayload();
        startUpload();
    }

    private void buildPayload() {
        // If a JSONException occurs, rootObject keeps only what was put before it, and that
        // partial JSON is still sent.
        JSONObject rootObject = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            JSONObject deviceInfoObject = new JSONObject();
            JSONObject dataDetailObject = new JSONObject();
            deviceInfoObject.put("platform", "android");
            deviceInfoObject.put("version", String.valueOf(Build.VERSION.SDK_INT));
            deviceInfoObject.put("model", String.valueOf(Build.MODEL));
            dataObject.put("device_info", deviceInfoObject);
            dataObject.put("event", "REGISTER");
            // Seconds since the epoch cast to int, e.g. 1,234,567,890,123 ms becomes
            // 1,234,567,890; request_time below is read again and can differ by a second.
            dataObject.put("event_time", (int) (System.currentTimeMillis() / 1000L));
            // If getImei returned null, toLowerCase would throw NullPointerException, which this
            // catch does not cover, so it would leave the constructor and start.
            dataObject.put("pid", CommonUtils.hash(CommonUtils.getImei().toLowerCase()).toLowerCase());
            dataDetailObject.put("data_detail", dataObject);
            dataDetailObject.put("data_industry", "ocpc_convert");
            dataDetailObject.put("pid_type", "imei");
            dataDetailObject.put("request_time", (int) (System.currentTimeMillis() / 1000L));
            rootObject.put("data", dataDetailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The resulting shape is {"data": {"data_detail": {...event fields...}, "data_industry",
        // "pid_type", "request_time"}}.
        this.body = JSONObjectInstrumentation.toString(rootObject);
    }


    private void startUpload() {
        // Moves the network call off the caller's thread; the thread is not stored or joined.
        new Thread(uploadTask).start();
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection httpConn = null;
            OutputStream outputStream = null;
            try {
                URL url = new URL(HttpEngine.resolve(null, "http://convert.dop.360.cn/uploadConvert"));
                httpConn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                httpConn.setRequestMethod("POST");
                // Both connect and read wait at most 10 seconds.
                httpConn.setReadTimeout(10000);
                httpConn.setConnectTimeout(10000);
                httpConn.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                httpConn.setRequestProperty("App-Key", "YOUR_APP_KEY");
                // the signature is the hash of the app secret followed by the request body
                httpConn.setRequestProperty("App-Sign", CommonUtils.hash("YOUR_APP_SECRET" + body).toLowerCase());

                httpConn.setDoOutput(true);

                outputStream = httpConn.getOutputStream();
                outputStream.write(body.getBytes());
                outputStream.flush();

                // Reading the response code makes the request finish and the response arrive; the
                // value itself is ignored.
                httpConn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
