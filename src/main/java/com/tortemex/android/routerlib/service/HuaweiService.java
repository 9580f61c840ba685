/*
 * Contract that Router hands out through getPayService; callers pass the activity each flow runs
 * from.
 */
package com.tortemex.android.routerlib.service;

import android.support.v7.app.AppCompatActivity;

/** Huawei ID sign-in and Huawei in-app payment. */
public interface HuaweiService {

    void huaweiPay(AppCompatActivity activity, String type, String money, String vipId);

    void huaweiLogin(boolean isUpdate, AppCompatActivity activity);
}
