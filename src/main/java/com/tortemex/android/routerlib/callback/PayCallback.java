/*
 * Payment listener; both outcomes carry the order number so the caller can match the result to its
 * order.
 */
package com.tortemex.android.routerlib.callback;

/** The outcome of a payment. */
public interface PayCallback {

    void onPaySuccess(String outTradeNo, String afterDealUrl);

    void onPayFail(String outTradeNo, String resultStatus, String memo);
}
