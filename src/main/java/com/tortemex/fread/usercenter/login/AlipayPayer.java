/*
 * Runs an Alipay SDK payment on a worker thread and turns its result map into a success or failure
 * callback on the thread that built the payer. pay gives the order string to PayTask.payV2, adds
 * the request URL and order number to the returned map, and posts the map as a Message to the
 * handler field. The handler copies out the keys it needs. It then either builds a follow-up URL
 * for onPaySuccess or calls onPayFail.
 */
package com.tortemex.fread.usercenter.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.callback.PayCallback;
import com.tortemex.fread.commonlib.report.pay.PayFailReporter;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 支付宝支付
 */
public class AlipayPayer {

    private PayCallback callback;
    private Activity activity;

    public AlipayPayer(Activity activity, PayCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread rather than the
     * caller's; each call starts one thread.
     */
    public void pay(final PayInfoData.PayInfoNew payInfo) {

        try {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payInfo.getOrderInfo(), true);
                    // The Message carries only this map, so copying these two values into it is
                    // how the handler learns the request URL and order number.
                    result.put("requestUrl", payInfo.getRequestUrl());
                    result.put("out_trade_no", payInfo.getOut_trade_no());
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            ToastUtils.show("支付失败");
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> payResult = (Map<String, String>) msg.obj;
            Set<String> keys = payResult.keySet();
            String resultInfo = "";
            String resultStatus = "";
            String memo = "";
            String requestUrl = "";
            String outTradeNo = "";
            // Missing or null values stay "", so the later contains check and string joins never
            // meet null.
            for (String key : keys) {
                if (TextUtils.equals(key, "resultStatus")) {

                    if (payResult.get(key) == null) {
                        resultStatus = "";
                    } else {
                        resultStatus = payResult.get(key);
                    }

                } else if (TextUtils.equals(key, "result")) {

                    if (payResult.get(key) == null) {
                        resultInfo = "";
                    } else {
                        resultInfo = payResult.get(key);
                    }

                } else if (TextUtils.equals(key, "memo")) {
                    if (payResult.get(key) == null) {
                        memo = "";
                    } else {
                        memo = payResult.get(key);
                    }
                } else if (TextUtils.equals(key, "requestUrl")) {
                    if (payResult.get(key) == null) {
                        requestUrl = "";
                    } else {
                        requestUrl = payResult.get(key);
                    }
                } else if (TextUtils.equals(key, "out_trade_no")) {
                    if (payResult.get(key) == null) {
                        outTradeNo = "";
                    } else {
                        outTradeNo = payResult.get(key);
                    }
                }
            }

            // Only the status "9000" takes this branch; any other value, including a missing
            // status, goes to onPayFail.
            if (resultStatus != null && resultStatus.equals("9000")) {
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("alipay_trade_app_pay_response");
                    String tradeNo = jsonObject1.optString("trade_no");
                    String traData = jsonObject1.optString("out_trade_no");
                    // The separator depends on whether the URL already has a query: "/pay" becomes
                    // "/pay?trade_no=T1&out_trade_no=O1&refresh=true", and "/pay?a=1" becomes
                    // "/pay?a=1&trade_no=T1&...". The URL's out_trade_no comes from the response
                    // JSON, while onPaySuccess gets the one from payInfo.
                    String finalUrl = !requestUrl.contains("?") ? (requestUrl + "?") : (requestUrl + "&");
                    String afterDealUrl = finalUrl + "trade_no=" + tradeNo + "&out_trade_no=" + traData + "&refresh=true";
                    if (callback != null) {
                        callback.onPaySuccess(outTradeNo, afterDealUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (callback != null) {
                    callback.onPayFail(outTradeNo, resultStatus, memo);
                }
                new PayFailReporter(outTradeNo);
            }
        }
    };

}
