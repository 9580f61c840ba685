/*
 * Holds payment parameters read from the nested payInfo object of a JSON response, exposed
 * read-only through getters.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
    private String partnerid;

    private String prepayid;

    private String noncestr;

    private String timestamp;

    /**
     * Named packageValue because package is a reserved word in Java; it is filled from the JSON
     * key package.
     */
    private String packageValue;

    private String sign;

    private String aliOrderInfo;

    private String url;

    private String out_trade_no;

    public PayInfo(JSONObject object) throws JSONException {
        if (object != null) {
            // If the outer object is null or lacks a payInfo object, every field stays null. If
            // payInfo exists, each missing key gives an empty string instead.
            JSONObject object1 = object.optJSONObject("payInfo");
            if (object1 != null) {
                partnerid = object1.optString("partnerid");
                prepayid = object1.optString("prepayid");
                noncestr = object1.optString("noncestr");
                timestamp = object1.optString("timestamp");
                packageValue = object1.optString("package");
                sign = object1.optString("sign");
                // aliOrderInfo and url also read JSON keys that differ from their names: orderInfo
                // and requestUrl.
                aliOrderInfo = object1.optString("orderInfo");
                url = object1.optString("requestUrl");
                out_trade_no = object1.optString("out_trade_no");
            }
        }
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getAliOrderInfo() {
        return aliOrderInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
