/*
 * Reads and writes single values in the private preferences file "fread_prefs" through the
 * application context, which AppContext.context must hold before the first call.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.fread.framework.AppContext;

/** The app's preferences. */
public class PrefUtils {

    /**
     * The file is looked up on every call; Android keeps one SharedPreferences instance per name,
     * so all methods see the same data.
     */
    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("fread_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * apply() changes the in-memory values at once and writes to disk later, so a read right after
     * a put already sees the new value.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
