/*
 * Builds a signed conversion event and posts it once per uploadConversion call. The parameters sit
 * in a TreeMap, so they are sent in key order. The Authorization header carries the API id, then
 * "::", then a lowercase MD5 signature over id, secret and the current time in seconds. A success
 * passes the body to handleResponse, which does nothing, and a failure is only logged.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.analytics.utils.MD5Utils;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpRequest;

import java.util.Map;
import java.util.TreeMap;

public class ConversionUploader {

    public void uploadConversion() {
        // TreeMap sorts keys: apiId, deviceId, dt, encType, eventType, ip, mid, os.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("apiId", "YOUR_API_ID");
        params.put("deviceId", CommonUtils.getDeviceId());
        params.put("encType", "1");
        params.put("os", "1");
        params.put("mid", "102");
        params.put("dt", CommonUtils.getDeviceType());
        params.put("ip", CommonUtils.getIpAddress());
        params.put("eventType", "1");

        Map headers = CommonParams.getCommonParams();
        // The bearer value is rebuilt on each upload, so the signature always uses that moment's
        // timestamp.
        headers.put("Authorization", "Bearer " + buildAuthToken());

        new HttpRequest.Builder().post()
                .baseUrl("https://dtp.adnice.com")
                .path("/api/conv/upload")
                .params(params)
                .headers(headers)
                .build()
                .execute(new HttpResultParser() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onFailure(int retCode, String retMsg) {
                        Log.e("DuoCaiDataService", "onError:" + retCode + "---" + retMsg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(String response) {
                        // Upload succeeded
                    }
                });
    }

    private String buildAuthToken() {
        // Whole seconds: 5999 ms becomes "5".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // Id, secret and timestamp are joined with no separator before hashing, and the digest is
        // lowercased below.
        String sign = MD5Utils.MD5("YOUR_API_ID" + "YOUR_API_SECRET" + timestamp);
        return "YOUR_API_ID" + "::" + sign.toLowerCase();
    }
}
