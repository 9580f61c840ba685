/*
 * Small process helpers: one finds a running process's pid by name through ActivityManager, the
 * other formats a second count as a clock-style duration.
 */
package com.tortemex.audiobooklib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Locale;

public class ProcessUtils {

    /** The pid of the running process of that name, or 0 when it does not run. */
    public static int getProcessId(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null list both fall through to the 0 return, so callers get 0
        // rather than an exception.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    return info.pid;
                }
            }
        }
        return 0;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long seconds) {
        // Negative input is clamped, so -5 gives "00:00". 3725 gives "1:02:05" and 125 gives
        // "02:05".
        long s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
