/*
 * Stateless static helpers. Most of them read the application context held in AppContext, so they
 * need no activity. Nothing is cached: each call asks the system or the settings again, so results
 * follow changes to the network, the screen or the user.
 */
package com.melrevia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.framework.AppContext;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.TimeZone;

/** Small helpers shared by every part. */
public class CommonUtils {

    /** Shows text, for long when isLong; an empty text shows nothing. */
    public static void showToast(String text, boolean isLong) {
        // TextUtils.isEmpty treats null like "", so neither shows a toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId, boolean isLong) {
        showToast(getString(resId), isLong);
    }

    /** "1" is a book still being serialized. */
    public static boolean parseSerial(String isSerial) {
        // Null or any other value, "0" included, means not serialized.
        return "1".equals(isSerial);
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
        // For example, density 3.0 and 16.5 dp give 49.5, which Math.round makes 50.
        return Math.round(dp * AppContext.context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return AppContext.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the dialer with phone filled in. */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        // matches tests the whole string: a twelfth digit or a first digit other than 1 fails, and
        // null is false.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The local day of time, counted in days since 1970-01-01. */
    public static long toDay(long time) {
        // Adds the zone's offset at that instant, daylight saving included, before dividing by the
        // 86,400,000 ms of a day. For example, at UTC+8, time 57,600,000 plus 28,800,000 is
        // 86,400,000, so day 1, while in UTC the same instant is still day 0.
        return (time + TimeZone.getDefault().getOffset(time)) / (24L * 60 * 60 * 1000);
    }

    /** The current user's key for today: one sign-in a user a day. */
    public static String getSignKey() {
        // For example, user "u" on day 100 gives "u_100". The key changes at local midnight.
        return new AppConfigHelper().getUserInfo().getUsername() + "_" + toDay(getCurrentTime());
    }

    /** The root of the app's files on the external storage. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The app's id, its package name; the FileProvider's authority starts with it. */
    public static String getAppId() {
        return AppContext.context.getPackageName();
    }

    /** The hex MD5 of text. */
    public static String hash(String text) {
        try {
            // String.valueOf turns null into "null", so a null text hashes like that word. The
            // bytes come from the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes());
            // BigInteger drops leading zero bytes, and %032x pads the result back to the full 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Fallback when MD5 is unavailable: the decimal String hash code, which may be
            // negative and is not 32 characters long.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    /** A file name that stands for url. */
    public static String toFileName(String url) {
        // The same url always gives the same name, and the hex digest keeps slashes and other
        // characters out of file names.
        return hash(url);
    }

    /** The device's id: its Android id ("" when it has none). */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device id that stands for the IMEI, which apps may no longer read. */
    public static String getImei() {
        return getDeviceId();
    }

    /** The device's model. */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** The device's first IPv4 address that is not loopback, or "". */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also reached when listing the interfaces throws: any exception ends in "".
        return "";
    }
}
