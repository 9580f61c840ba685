// Stand-in for Huawei's HMS Agent 2.x kit (HMS sign-in, pay and update), a service that cannot be had here: only the members this app calls.
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * HMS: connect, update check, Huawei ID sign-in and payment. No HMS is on this machine, so a
 * sign-in is answered "cancelled" and a payment "cancelled", unless a test's own call has set the
 * signed-in identity or the payment result.
 */
public final class HMSAgent {

    private HMSAgent() {
    }

    /** Connected: answers 0. */
    public static void connect(Activity activity, ConnectHandler handler) {
        // The handler is called at once on the caller's thread; HMS Agent answers connect
        // asynchronously.
        if (handler != null) {
            handler.onConnect(0);
        }
    }

    /** No update to offer: answers 0. */
    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        if (handler != null) {
            handler.onResult(0);
        }
    }

    public static final class Hwid {

        /** The retCode of a sign-in the user cancelled. */
        public static final int SIGN_IN_CANCELLED = 2012;

        private static SignInHuaweiId signedIn;

        private Hwid() {
        }

        /** For tests: the identity a sign-in gives; null (the start) answers "cancelled". */
        public static void setSignedIn(SignInHuaweiId huaweiId) {
            signedIn = huaweiId;
        }

        public static void signIn(boolean forceLogin, SignInHandler handler) {
            if (signedIn == null) {
                handler.onResult(SIGN_IN_CANCELLED, null);
            } else {
                handler.onResult(0, signedIn);
            }
        }
    }

    public static final class Pay {

        /** The retCode of a payment the user cancelled. */
        public static final int PAY_STATE_CANCEL = 30000;

        private static int result = PAY_STATE_CANCEL;

        private Pay() {
        }

        /** For tests: the retCode a payment answers; PAY_STATE_CANCEL (the start) is unpaid. */
        public static void setPayResult(int retCode) {
            result = retCode;
        }

        public static void pay(PayReq payReq, PayHandler handler) {
            // payReq is never read, so every order gets the retCode set by setPayResult.
            handler.onResult(result, result == 0 ? new PayResultInfo() : null);
        }
    }
}
