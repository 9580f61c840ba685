// Stand-in for Huawei's HMS SDK 2.x (HMS sign-in and pay), a service that cannot be had here: only the members this app calls.
package com.huawei.hms.support.api.entity.pay;

/** A payment order, as prepared and signed by the app's server. */
public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String url;
    public int sdkChannel;
    public String merchantName;
    public String serviceCatalog;
    public String sign;
}
