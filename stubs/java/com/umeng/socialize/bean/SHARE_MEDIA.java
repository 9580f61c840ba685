// Stand-in for Umeng's social SDK (WeChat sign-in and share), a service that cannot be had here: only the members this app calls.
package com.umeng.socialize.bean;

/** The third-party platforms. */
public enum SHARE_MEDIA {
    /**
     * Only two values exist in this stub; the Umeng SDK's SHARE_MEDIA also lists other platforms,
     * such as QQ and SINA.
     */
    WEIXIN, WEIXIN_CIRCLE
}
