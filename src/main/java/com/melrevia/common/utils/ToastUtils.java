package com.melrevia.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.fread.framework.AppContext;

/** Short messages to the user; an empty text shows nothing. */
public class ToastUtils {

    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(String text) {
        show(text);
    }

    public static void showWarning(String text) {
        show(text);
    }
}
