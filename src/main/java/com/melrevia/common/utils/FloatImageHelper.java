package com.melrevia.common.utils;

import android.content.Context;

/** Keeps the floating player's cover address, so pages opened later show the same one. */
public class FloatImageHelper {

    private static final String PREFS = "float_layer";
    private static final String KEY_URL = "float_img_url";

    public static void saveFloatImgUrl(Context context, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_URL, url).apply();
    }

    public static String getFloatImgUrl(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URL, "");
    }
}
