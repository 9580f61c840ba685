package com.melrevia.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.framework.AppContext;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers shared by every part. */
public class CommonUtils {

    /** Shows text, for long when isLong; an empty text shows nothing. */
    public static void showToast(String text, boolean isLong) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static String getString(int resId) {
        return AppContext.context.getString(resId);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName() {
        try {
            return AppContext.context.getPackageManager()
                    .getPackageInfo(AppContext.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** dp in pixels of the screen's density, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(dp * AppContext.context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return AppContext.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The day of time, as yyyy-MM-dd. */
    public static String toDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** The current user's key for today: one sign-in a user a day. */
    public static String getSignKey() {
        return new AppConfigHelper().getUserInfo().getUsername() + "_" + toDay(getCurrentTime());
    }

    /** The root of the app's files on the external storage. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The hex MD5 of text. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    /** A file name that stands for url. */
    public static String toFileName(String url) {
        return hash(url);
    }
}
