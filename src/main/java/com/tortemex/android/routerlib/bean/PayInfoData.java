/*
 * Groups the payment order types handed to a pay service; PayInfoNew is read-only, exposing its
 * three strings only through getters.
 */
package com.tortemex.android.routerlib.bean;

/** A payment order handed to a pay service. */
public class PayInfoData {

    /** An order for the Alipay SDK. */
    public static class PayInfoNew {
        private String orderInfo;
        private String requestUrl;
        private String out_trade_no;

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
