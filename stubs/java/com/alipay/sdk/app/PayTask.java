// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), a payment service that cannot be had here: only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * An Alipay app payment. No Alipay app or network is on this machine, so a payment is answered
 * "6001" (cancelled by the user), unless a test's own call has set the answer.
 */
public class PayTask {

    private static Map<String, String> answer;

    /** For tests: the result (resultStatus, result, memo) a payment gives; null answers "cancelled". */
    public static void setPayResult(Map<String, String> result) {
        answer = result == null ? null : new HashMap<>(result);
    }

    public PayTask(Activity activity) {
    }

    /** The result of paying orderInfo: resultStatus "9000" is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored and the answer comes at once; Alipay's payV2 opens
        // checkout and blocks until it ends.
        Map<String, String> result = new HashMap<>();
        if (answer == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        } else {
            result.putAll(answer);
        }
        return result;
    }
}
