/*
 * Renders the pull-to-refresh header for SmartRefreshLayout: a label, an arrow and a progress bar
 * whose visibility and text follow the layout's state changes. onStateChanged maps pull, release
 * and refreshing states to label and arrow changes, and onFinish swaps in a success or failure
 * label and asks the layout to keep it on screen briefly. All five labels are read once in
 * initView.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新Header
 */
public class ComHeader extends LinearLayout implements RefreshHeader {

    private TextView labelText;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;
    private String successLabel;
    private String failLabel;

    public ComHeader(Context context) {
        super(context);
        initView(context);
    }

    public ComHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup pullToRefreshView = (ViewGroup) inflater.inflate(R.layout.fy_com_refresh_header_layout, this);
        // These ids and the first three strings come from com.melrevia.common.R, while the layout
        // comes from this module's R. The inflated layout must contain views with these ids, or
        // the casts and later calls fail.
        labelText = (TextView) pullToRefreshView.findViewById(com.melrevia.common.R.id.pull_to_refresh_text);
        arrowImage = (ImageView) pullToRefreshView.findViewById(com.melrevia.common.R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) pullToRefreshView.findViewById(com.melrevia.common.R.id.pull_to_refresh_progress);

        pullLabel = context.getString(com.melrevia.common.R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(com.melrevia.common.R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(com.melrevia.common.R.string.pull_to_refresh_release_label);
        successLabel = context.getString(R.string.fy_over_refresh);
        failLabel = context.getString(R.string.fy_fail_refresh);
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
        // None and PullDownToRefresh share one branch, so cancelling a pull points the arrow back
        // to 0° and hides the spinner; states not listed here, such as the finish states, leave
        // the views as they are so the label set in onFinish stays visible.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                labelText.setText(pullLabel);
                arrowImage.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                arrowImage.animate().rotation(0);
                break;
            // The arrow is hidden rather than rotated back; it becomes visible again only on the
            // next None or PullDownToRefresh state.
            case Refreshing:
                labelText.setText(refreshingLabel);
                progressBar.setVisibility(VISIBLE);
                arrowImage.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                labelText.setText(releaseLabel);
                // animate() turns the arrow from 0° to 180° over the default animation duration
                // instead of jumping, as the pull passes the release point.
                arrowImage.animate().rotation(180);
                break;
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content instead of staying fixed behind
        // it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Called when refreshing ends; success picks the finish label, e.g. a failed load shows
        // failLabel.
        if (success) {
            labelText.setText(successLabel);
        } else {
            labelText.setText(failLabel);
        }
        // The returned 500 is the delay in milliseconds the layout waits before closing the
        // header, long enough for the finish label to be read.
        return 500;
    }
}
