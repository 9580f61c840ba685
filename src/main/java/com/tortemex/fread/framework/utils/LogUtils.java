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

    public static void logTime(String msg) {
        Log.v(TAG, msg);
    }

    /** Logs the calling method. */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int i = Math.min(2, stack.length - 1);
        while (i > 0 && stack[i].getClassName().equals(LogUtils.class.getName())) i--;
        Log.v(TAG, stack.length > 1 ? stack[Math.max(i, 1)].toString() : "");
    }

    public static void printDivider() {
        Log.v(TAG, "----------------------------------------");
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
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
