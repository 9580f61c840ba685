/*
 * Every variant shows the same short toast through CommonUtils.showToast.
 */
package com.melrevia.common.utils;

/** Short messages to the user; an empty text shows nothing. */
public class ToastUtils {

    public static void show(String text) {
        CommonUtils.showToast(text, false);
    }

    public static void showError(String text) {
        show(text);
    }

    public static void showWarning(String text) {
        show(text);
    }
}
