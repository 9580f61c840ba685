/*
 * Shows an optional placeholder view while the list's adapter has no items and hides it once items
 * exist. setAdapter moves one shared observer from the old adapter to the new one, and each
 * onChanged notification re-checks the item count. setEmptyView and setAdapter both check at once,
 * so they may be called in either order.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View emptyView;

    /**
     * Only onChanged is overridden, so the count is re-checked on whole data-set change
     * notifications, not on item range notifications.
     */
    AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

    };

    private void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            // Nothing happens until both a placeholder and an adapter are set; with 0 items the
            // placeholder becomes VISIBLE, with 3 it becomes GONE.
            emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
        }
    }
    /**
     * 此方法是提供 外部调用的
     *
     * @param view 传入 要展示 的View
     */
    public void setEmptyView(View view) {
        this.emptyView = view;     //赋值
        updateEmptyView();     //更新空布局
    }

    /**
     * 重写 setadapter() 方法,然后 注册观察者
     *  1.获取到原来的 Adapter 并反注册观察者
     *  2.设置新的Adapter 并注册观察者
     */
    @Override
    public void setAdapter(Adapter adapter) {

        // 1.获取到之前的 Adapter ,然后反注册观察者
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first stops the replaced adapter from toggling the placeholder; the
            // same observer object is then attached to the new adapter.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        //  2. 把新的adapter 保存到成员变量  然后把这个观察者 和 adapter 联系起来
        super.setAdapter(adapter);
        if (adapter != null) {//注册观察者

            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();     //更新空布局
    }
}
