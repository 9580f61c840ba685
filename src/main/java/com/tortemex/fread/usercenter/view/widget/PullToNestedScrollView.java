/*
 * Plugs a NestedScrollView into the pull-to-refresh base and adds a load-more callback driven by
 * its scroll events. The scroll view is created in createRefreshableView and kept in scrollView,
 * which the readiness checks also read. Pull-down is allowed only when the content is at its top,
 * and pull-up is always allowed.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToNestedScrollView extends PullToRefreshBase {
    NestedScrollView scrollView;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }


    public PullToNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected NestedScrollView createScrollView(Context context, AttributeSet attrs) {
        scrollView = new NestedScrollView(context);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: ask for more
                if (!scrollView.canScrollVertically(1) && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return true;
    }

    private LoadMoreListener loadMoreListener;

    public void setLoader(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

}
