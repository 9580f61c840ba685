// Stand-in for Huawei's HMS Agent 2.x kit (HMS sign-in, pay and update), a service that cannot be had here: only the members this app calls.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

/** The outcome of a payment: retCode 0 paid, 30000 cancelled, anything else failed. */
public interface PayHandler {

    void onResult(int retCode, PayResultInfo payInfo);
}
