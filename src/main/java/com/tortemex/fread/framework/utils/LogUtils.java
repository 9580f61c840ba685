/*
 * Sends the app's debug output to the Android log, almost all of it under the one tag; trace finds
 * its caller by walking a fresh stack, and clear only writes a divider line.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

/** Debug logging under one tag. */
public class LogUtils {

    private static final String TAG = "Fread";

    public static void log() {
        trace();
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logTime(String msg) {
        Log.v(TAG, msg);
    }

    /** Logs the calling method. */
    public static void trace() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            // Frames of LogUtils itself are passed over, so whether trace is called directly or
            // through log(), the first other frame is the caller, and only that frame is written.
            if (!frame.getClassName().equals(LogUtils.class.getName())) {
                Log.v(TAG, frame.toString());
                return;
            }
        }
    }

    public static void printDivider() {
        Log.v(TAG, "----------------------------------------");
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /** Marks a fresh start in the log. */
    public static void clear() {
        printDivider();
    }
}
