/*
 * Base for the app's pages: it records whether the page is in the foreground and supplies default
 * hooks over BaseFragmentActivity, with no created layout view, no header and exit confirmation on
 * Back.
 */
package com.tortemex.fread.commonlib.external;

import android.view.View;

import com.melrevia.common.view.base.BaseFragmentActivity;

/**
 * The app's page: a BaseFragmentActivity whose layout comes from getLayoutId(), with the hooks the
 * pages override.
 */
public abstract class FYBaseFragmentActivity extends BaseFragmentActivity {

    /** True between onResume and onPause. */
    public boolean isInForeground;

    @Override
    protected View createLayoutView() {
        return null;
    }

    /** The page's own title bar; null for none. */
    protected View getHeaderView() {
        return null;
    }

    /**
     * Whether Back may leave the app from this page: true only for a second Back within the exit
     * interval.
     */
    protected boolean isRootPage() {
        return confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the flag is already false while the base class pauses.
        isInForeground = false;
        super.onPause();
    }
}
