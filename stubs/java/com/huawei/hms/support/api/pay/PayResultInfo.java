// Stand-in for Huawei's HMS SDK 2.x (HMS sign-in and pay), a service that cannot be had here: only the members this app calls.
package com.huawei.hms.support.api.pay;

/** The details of a finished payment; the app does not read them. */
public class PayResultInfo {
}
