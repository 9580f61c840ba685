/*
 * Stores the floating cover's url in preferences under one fixed key, so a page opened later reads
 * the same value back.
 */
package com.melrevia.common.utils;

import android.content.Context;

import com.tortemex.fread.framework.utils.PrefUtils;

/** Keeps the floating player's cover address, so pages opened later show the same one. */
public class FloatImageHelper {

    private static final String KEY_URL = "float_img_url";

    public static void saveFloatImgUrl(Context context, String url) {
        PrefUtils.putString(KEY_URL, url);
    }

    public static String getFloatImgUrl(Context context) {
        return PrefUtils.getString(KEY_URL);
    }
}
