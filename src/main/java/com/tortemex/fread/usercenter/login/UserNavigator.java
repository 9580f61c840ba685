/*
 * Static helpers that start user-center screens with explicit intents. Some add a boolean or int
 * extra, and the recharge ones first gate on ApiConfig.checkLogin. None adds
 * FLAG_ACTIVITY_NEW_TASK, so the Context passed should be an Activity.
 */
package com.tortemex.fread.usercenter.login;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.activity.MyAccountActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;

public class UserNavigator {

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openRecharge(Context context) {
        // The recharge screen opens only when ApiConfig.checkLogin passes. Otherwise the call
        // silently does nothing.
        if (!ApiConfig.checkLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same login gate as openRecharge. isFinish is stored under "INTENT_KEY_IS_FINISH",
     * and the recharge screen sees it only if it reads that exact key.
     */
    public static void openRechargeWithFinish(Context context, boolean isFinish) {
        if (!ApiConfig.checkLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);

        intent.putExtra("INTENT_KEY_IS_FINISH", isFinish);
        context.startActivity(intent);
    }


    /**
     * Differs from openLogin only by the extra "isFromMainBrowNew" set to true;
     * openLoginFromNewbie does the same with "isFromNewBie".
     */
    public static void openLoginFromMainBrow(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromMainBrowNew", true);
        context.startActivity(intent);
    }

    public static void openLoginFromNewbie(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromNewBie", true);
        context.startActivity(intent);
    }

    public static void openVipEquity(Context context) {
        Intent intent = new Intent(context, VipEquityActivity.class);
        context.startActivity(intent);
    }

    /**
     * position is passed through unchecked under the "position" extra.
     */
    public static void openVoteList(Context context, int position) {
        Intent intent = new Intent(context, VoteListActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void openMyAccount(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        context.startActivity(intent);
    }
}
