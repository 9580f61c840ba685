/*
 * Implements the router's HuaweiService by passing both calls straight to HuaweiUtils: payment
 * starts with a server order fetch and ends in HMS pay, and login uses HMS sign-in followed by
 * account binding.
 */
package com.huawei.android.rservice;

import android.support.v7.app.AppCompatActivity;

import com.huawei.android.utils.HuaweiUtils;
import com.tortemex.android.routerlib.service.HuaweiService;

public class FYHuaWeiServiceImpl implements HuaweiService {

    @Override
    public void huaweiPay(AppCompatActivity activity, String type, String money, String vipId) {
        HuaweiUtils.getHuaWeiPayInfo(activity, type, money, vipId);
    }

    @Override
    public void huaweiLogin(boolean isUpdate, AppCompatActivity activity) {
        HuaweiUtils.loginHuawei(isUpdate, activity);
    }
}
