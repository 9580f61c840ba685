/*
 * Sets up the content view and the pull handler in its constructor, so a subclass supplies only
 * the view and the top test. The pull gesture, the header and its animation come from ultra-ptr's
 * classic frame.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A pull-to-refresh frame on ultra-ptr's classic one: the view the subclass creates in
 * {@link #createRefreshableView} is the content, and it can be pulled down, showing the classic
 * header, whenever {@link #isReadyForPullDown()} says so. With nothing to refresh, the header
 * closes again as soon as it is released past the refresh line.
 */
public abstract class PullToRefreshBase extends PtrClassicFrameLayout {

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The content is set here because a frame built in code never runs onFinishInflate; when
        // inflated, onFinishInflate finds header and content already set and keeps them.
        mContent = createRefreshableView(context, attrs);
        // MATCH_PARENT on both sides makes the content fill the frame.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return isReadyForPullDown();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Completing at once ends the refresh the moment it begins, and that is what sends
                // the header back.
                frame.refreshComplete();
            }
        });
    }

    /** Creates the content; called from this constructor, before the subclass's own runs. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** Whether a downward drag should pull the header out, e.g. the content is at its top. */
    protected abstract boolean isReadyForPullDown();

    /**
     * Whether an upward drag could pull a footer out. The frame pulls down only, so this is not
     * consulted.
     */
    protected abstract boolean isReadyForPullUp();
}
