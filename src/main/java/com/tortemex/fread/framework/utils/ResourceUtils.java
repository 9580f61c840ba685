/*
 * Looks up a string resource through AppContext.context, so it works without an Activity at hand.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.framework.AppContext;

/** Resources read through the application context. */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppContext.context.getString(resId);
    }
}
