/*
 * Wraps a vertical RecyclerView in the pull-to-refresh base view, allowing pull down only at the
 * top of the list and pull up at any scroll position.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToRefreshRecycleView extends PullToRefreshBase {
    RecyclerView recyclerView;

    @Override
    protected boolean isReadyForPullUp() {
        return true;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context,attrs);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // recyclerView is assigned only in createRecyclerView, and the field has no initializer,
        // so this line relies on the base constructor having already created the refreshable view.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    protected RecyclerView createRecyclerView(Context context,AttributeSet attrs){
        recyclerView=new RecyclerView(context);
        return recyclerView;
    }

    // Pull down is allowed only when the list is scrolled to its top.
    @Override
    protected boolean isReadyForPullDown() {
        return !recyclerView.canScrollVertically(-1);
    }


}
