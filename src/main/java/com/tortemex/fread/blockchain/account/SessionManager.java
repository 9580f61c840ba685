/*
 * Keeps a per-user list of account addresses in preferences as one pipe-joined string, keyed by
 * the signed-in username. Every read or write reloads the username first, so the list follows
 * whichever user is current. appendAccount puts new addresses first, and removeAccount rebuilds
 * the string without one address. A separate helper checks storage permission.
 */
package com.tortemex.fread.blockchain.account;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PermissionUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class SessionManager {
    /**
     * Set once at class load, then refreshed by reloadUsername before each preference access.
     */
    public static String sessionKey = new AppConfigHelper().getUserInfo().getUsername();
    public static String accountDir = CommonUtils.getRootPath() + "/ifeng/blockaccount";

    private static void reloadUsername() {

        sessionKey = new AppConfigHelper().getUserInfo().getUsername();
    }
    

    /**
     * The newest address goes first: with "a|b" stored, appending "c" saves "c|a|b". The skip test
     * is a substring match on the whole joined string.
     */
    public static String appendAccount(String address) {

        reloadUsername();

        String accounts = getAccounts();

        //如果已经包含了address,直接忽略
        if (accounts.contains(address)) {
            return getAccounts();
        }

        //如果sessionKey为空、为empty或者已经包含了address
        if (accounts == null || accounts.equals("") || accounts.contains(address)) {
            accounts = address;
        } else {

            accounts = address + "|" + accounts;
        }

        PrefUtils.putString(sessionKey, accounts);

        return getAccounts();
    }

    /**
     * Returns the stored address list for the current username.
     */
    public static String getAccounts() {

        reloadUsername();
        Log.e("sessionKey",sessionKey);
        return PrefUtils.getString(sessionKey);

    }

    public static String removeAccount(String address) {


        List<String> sessionList = SessionManager.splitAccounts(getAccounts());
        Log.e("sessionKey", "sessionKey");

        return SessionManager.joinSessionExcept(sessionList, address);
    }

    /**
     * Keeps every entry not equal to address, so all copies of it are dropped: ["a","b","c"]
     * without "b" saves "a|c".
     */
    public static String joinSessionExcept(List<String> sessionList, String address) {

        reloadUsername();

        String sessionNew = "";

        for (int i = 0; i < sessionList.size(); i++) {
            if (!sessionList.get(i).equals(address)) {
                if (!sessionNew.equals("")) {
                    sessionNew += "|";
                }
                sessionNew += sessionList.get(i);
            }
        }

        PrefUtils.putString(sessionKey, sessionNew);

        return getAccounts();
    }

    public static List<String> splitAccounts(String accounts) {
        // A bare | would be regex alternation, so the pipe sits in a character class.
        // Arrays.asList returns a fixed-size list.
        String[] accountList = accounts.split("[|]");

        return Arrays.asList(accountList);
    }

    /**
     * 检查存储权限
     *
     * @return true:已获取权限 false:没有权限
     */
    public static boolean checkStoragePermission(Activity context, AccountInfo synInfo) {
        try {
            //大于6.0才检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //检查权限
                int permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {

                    // The permission request is asynchronous, so false means the caller has to try
                    // again after the user answers.
                    PermissionUtils.requestStoragePermission(context);

                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
