// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), which no registry serves: only the members this app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar settings for one activity (or one dialog of an activity), built up by chained calls
 * and applied to the window by {@link #init()}. Each {@code with(...)} starts from the defaults and
 * keeps no reference after the chain, so {@link #destroy()} has nothing to release.
 */
public class ImmersionBar {

    private final Activity activity;
    private final Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha = 0f;
    private boolean darkFont = false;
    private float darkFontAlpha = 0f;
    private boolean fits = false;
    private boolean keyboardEnable = false;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    private ImmersionBar(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    /**
     * Every call here builds a new instance; ImmersionBar 2.x reuses one per activity until
     * destroy.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Activity activity, Dialog dialog, String dialogTag) {
        // The dialogTag is ignored here; ImmersionBar keys a dialog's settings by that tag.
        return new ImmersionBar(activity, dialog.getWindow());
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** @param colorRes a colour resource id */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** @param color a colour value */
    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    /** How far the status bar colour is darkened towards black, 0 to 1. */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** @param darkModeAlpha darkening used instead where the system has no dark status bar icons */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float darkModeAlpha) {
        darkFont = isDarkFont;
        darkFontAlpha = isDarkFont ? darkModeAlpha : 0f;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        this.keyboardEnable = enable;
        this.keyboardMode = keyboardMode;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public void init() {
        if (window == null) {
            return;
        }
        boolean lightIcons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        float alpha = statusBarAlpha;
        if (darkFont && !lightIcons) {
            alpha = darkFontAlpha;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.blendARGB(statusBarColor, Color.BLACK, alpha));

        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightIcons) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);

        ViewGroup contentParent = decor.findViewById(android.R.id.content);
        if (contentParent != null && contentParent.getChildCount() > 0) {
            View root = contentParent.getChildAt(0);
            root.setFitsSystemWindows(fits);
            root.requestApplyInsets();
        }
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    public void destroy() {
        // Nothing is held between calls.
    }
}
