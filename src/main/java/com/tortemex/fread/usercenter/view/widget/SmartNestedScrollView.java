/*
 * Wraps a SmartRefreshLayout around a NestedScrollView inflated from a shared layout. It exposes
 * refresh and load-more listeners, the scroll view for adding content, and a call that ends both
 * animations. The refresh layout is what holds the listeners; the fields here only keep copies of
 * them. It can only be built from code, since no constructor takes an AttributeSet.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * SmartRefreshLayout刷新加载与NestedScrollView的组合
 */
public class SmartNestedScrollView extends RelativeLayout {
    private boolean centerContent;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loader;

    public SmartNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    public SmartNestedScrollView(Context context, boolean centerContent) {
        super(context);
        // Must be assigned before initView runs, because initView reads it to decide whether to
        // center the content vertically.
        this.centerContent = centerContent;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_refresh_scrollview_layout, this);
        if (centerContent) {
            RelativeLayout contentLayout = view.findViewById(R.id.layout_content);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        refreshLayout =  view.findViewById(R.id.smart_refresh_layout);
        scrollView = view.findViewById(R.id.scrollview);
        // Both listener fields are still null while a constructor runs, so listeners actually
        // reach the refresh layout through the setters below.
        if (refreshListener != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
        }
        if (loader != null) {
            refreshLayout.setOnLoadMoreListener(loader);
        }
    }

    public void setPullToRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void setLoader(OnLoadMoreListener loader) {
        this.loader = loader;
        refreshLayout.setOnLoadMoreListener(loader);
    }

    public NestedScrollView getRefreshableView() {
        return scrollView;
    }

    public void stopRefreshing() {
        // Ends both refresh and load-more, so one call settles whichever of the two was in
        // progress.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
