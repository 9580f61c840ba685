/*
 * Supplies a pull-to-refresh header for the smart refresh layout that shows a single image and
 * swaps its drawable as the gesture advances. The layout calls onMoving while the user drags, and
 * the pull animation starts once the drag reaches the trigger distance. Entering the Refreshing
 * state replaces it with the refresh animation. onFinish stops whichever animation is running and
 * clears the drag flag so the next pull starts fresh.
 */
package com.tortemex.fread.commonlib.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyRefreshAnimHeader extends LinearLayout implements RefreshHeader {

    private ImageView loadingImage;
    /**
     * True after the pull animation has been started for the current drag past the trigger
     * distance; keeps onMoving from restarting it on every move event.
     */
    private boolean animStarted = false;

    private AnimationDrawable pullAnimDrawable;
    private AnimationDrawable refreshAnimDrawable;

    public MyRefreshAnimHeader(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to the header itself, so the
        // returned view is the header and the image is found among its children.
        View animView = inflater.inflate(R.layout.loading_anim, this);
        loadingImage = animView.findViewById(R.id.loading_anim_img);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;    //指定为平移
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (pullAnimDrawable != null && pullAnimDrawable.isRunning()) {
            pullAnimDrawable.stop();
        }
        if (refreshAnimDrawable != null && refreshAnimDrawable.isRunning()) {
            refreshAnimDrawable.stop();
        }
        animStarted = false;
        // Zero asks the layout for no extra delay before it closes the header.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        switch (newState) {
            case None:

                break;
            case PullDownToRefresh:
                loadingImage.setImageResource(R.mipmap.refresh_0006);
                break;
            case ReleaseToRefresh:
                break;
            case Refreshing:
                loadingImage.setImageResource(R.drawable.anim_pull_refreshing);
                // The cast assumes the resource is a frame animation; any other drawable type
                // would throw here.
                refreshAnimDrawable = (AnimationDrawable) loadingImage.getDrawable();
                refreshAnimDrawable.start();
                break;
            default:
        }
    }


    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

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
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Dropping back under the trigger distance clears the flag, so crossing it again starts
        // the pull animation again.
        if (percent < 1f && animStarted) {
            animStarted = false;
        }
        // percent is the drag offset over the header height, so 1 means the trigger distance is
        // reached; with a 100 px header, a 120 px drag gives 1.2 and starts the animation a single
        // time.
        if (percent >= 1f && !animStarted) {
            loadingImage.setImageResource(R.drawable.anim_pull_start);
            pullAnimDrawable = (AnimationDrawable) loadingImage.getDrawable();
            pullAnimDrawable.start();
            animStarted = true;
        }
    }

}
