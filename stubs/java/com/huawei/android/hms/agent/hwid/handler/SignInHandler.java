// Stand-in for Huawei's HMS Agent 2.x kit (HMS sign-in, pay and update), a service that cannot be had here: only the members this app calls.
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/** The outcome of a Huawei ID sign-in: retCode 0 with the signed-in identity, else no identity. */
public interface SignInHandler {

    void onResult(int retCode, SignInHuaweiId signInResult);
}
