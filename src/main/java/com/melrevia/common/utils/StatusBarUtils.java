/*
 * Styles the status and navigation bars of an activity's window, each step only on API levels that
 * support it.
 */
package com.melrevia.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** The system bars of a light page: dark status icons, a white navigation bar. */
public class StatusBarUtils {

    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Bar colours and light-bar styling need the window to draw the system bar backgrounds
            // itself.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = activity.getWindow().getDecorView();
            // OR keeps the visibility flags already set on the decor view.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void initNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(Color.WHITE);
        }
    }
}
