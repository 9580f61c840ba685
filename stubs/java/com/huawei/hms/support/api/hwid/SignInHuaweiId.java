// Stand-in for Huawei's HMS SDK 2.x (HMS sign-in and pay), a service that cannot be had here: only the members this app calls.
package com.huawei.hms.support.api.hwid;

/** A signed-in Huawei ID. */
public class SignInHuaweiId {

    private final String openId;
    private final String accessToken;

    public SignInHuaweiId(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
