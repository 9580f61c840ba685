/*
 * Serves as a load-more footer for SmartRefreshLayout: it inflates a layout holding a loading row
 * and a no-more-data row and shows one or the other as setNoMoreData is called. Drag, move and
 * animation callbacks are left empty, so the footer's look changes only through that flag.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ComFooter extends LinearLayout implements RefreshFooter {
    /**
     * Starts false without touching visibility, so the initial rows come from the layout XML until
     * the flag first changes.
     */
    protected boolean noMoreData = false;

    private LinearLayout loadingView;
    private LinearLayout overView;

    public ComFooter(Context context) {
        super(context);
        initView(context);
    }

    public ComFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to the footer and returns the footer
        // itself, so the lookups below search its new children.
        ViewGroup loadView = (ViewGroup) inflater.inflate(R.layout.fy_com_refresh_footer_layout, this);

        loadingView = (LinearLayout) loadView.findViewById(R.id.foot_loading_loading);
        overView = (LinearLayout) loadView.findViewById(R.id.foot_loading_over);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer slide with the content rather than stay fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns the number of milliseconds the refresh layout waits before closing the footer; 0
        // closes it at once.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a change of value swaps the rows, e.g. calling with true twice hides the loading
        // row once; true is returned either way.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                loadingView.setVisibility(GONE);
                overView.setVisibility(VISIBLE);
            } else {
                loadingView.setVisibility(VISIBLE);
                overView.setVisibility(GONE);
            }
        }
        return true;
    }
}
