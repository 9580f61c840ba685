/*
 * Static helpers that read device and app facts through the Android framework and
 * AppContext.context, which must be set before any method that uses it. getStorageDir picks
 * external storage when it is mounted and writable, and otherwise the app's internal files path.
 */
package com.tortemex.fread.framework.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tortemex.fread.framework.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {
    public static String getStringRes(int resId) {
        return AppContext.context.getString(resId);
    }

    public static String getStorageDir() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite() ?
                getExternalStoragePath() : getInternalDataDir();
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getInternalDataDir() {
        // Built by hand as the data directory plus /data/<package>/files, e.g.
        // /data/data/com.example/files.
        return Environment.getDataDirectory() + "/data/" + getPackageName() + "/files";
    }

    public static String getPackageName() {
        return AppContext.context.getPackageName();
    }

    public static long getAvailableBytes(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        // getAvailableBlocks returns an int, but multiplying by the long blockSize widens the
        // product to long, so large free space does not overflow.
        return statFs.getAvailableBlocks() * blockSize;
    }

    public static String getCurrentTimeString() {
        Date date = new Date();
        // A new formatter on each call, using the device locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    public static String getDeviceModel() {
        try {
            String model = Build.MODEL;
            // A null field falls through to the empty string, so callers never receive null.
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOsVersion() {
        try {
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion != null) {
                return osVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
