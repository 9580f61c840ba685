/*
 * Wraps android.util.Log under the given tag: logWrite writes at debug level and logError at error
 * level.
 */
package com.tortemex.analytics;

import android.util.Log;

/** The analytics SDK's log. */
public class FyLogger {

    public static void logWrite(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
