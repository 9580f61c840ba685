/*
 * Static helpers that start each account screen with an explicit Intent. Where a screen needs the
 * selected AccountInfo, it is passed as the "account" extra. Only the create-success screen is
 * started for a result, so only that helper needs an Activity rather than any Context.
 */
package com.tortemex.fread.blockchain.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreateAccountSuccessActivity;
import com.tortemex.fread.blockchain.view.exceptional.FYExceptionalActivity;
import com.tortemex.fread.blockchain.view.extractchain.FYExtractChainActivity;

public class AccountNavigator {
    public static void openAccount(Context context) {

        Intent intent = new Intent(context, FYAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openCreateAccount(Context context) {

        Intent intent = new Intent(context, FYCreatAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openAccountDetails(Context context, AccountInfo info) {

        Intent intent = new Intent(context, FYAccountDetailsActivity.class);
        // putExtra accepts an AccountInfo only because it is Serializable or Parcelable. The
        // receiving screen reads it back with the same "account" key.
        intent.putExtra("account", info);
        context.startActivity(intent);
    }

    public static void openCreateSuccess(Activity activity, AccountInfo account) {

        Intent intent = new Intent(activity, FYCreateAccountSuccessActivity.class);
        intent.putExtra("account", account);
        // The calling activity's onActivityResult must match request code 32 to pick up this
        // screen's result.
        activity.startActivityForResult(intent, 32);
    }

    public static void openExceptional(Context context, AccountInfo info) {

        Intent intent = new Intent(context, FYExceptionalActivity.class);
        intent.putExtra("account",info);
        context.startActivity(intent);
    }

    public static void openExtractChain(Context context, AccountInfo info) {
        Intent intent = new Intent(context,FYExtractChainActivity.class);
        intent.putExtra("account",info);
        context.startActivity(intent);
    }

}
