package com.tortemex.fread.commonlib.external;

import android.view.View;

import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.mvp.BasePresenter;

/**
 * The app's page: a BaseFragmentActivity whose layout comes from getLayoutId(). A root page leaves
 * the app only on a second Back within the exit interval.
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

    /** A root page is the last one before leaving the app. */
    protected boolean isRootPage() {
        return false;
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (isRootPage() && !confirmExit()) {
            return;
        }
        super.onBackPressed();
    }
}
