/*
 * Shows the story entries in a vertical list backed by a StoryRecycleAdapter, and edits the
 * adapter's own item list directly before notifying it. addItem appends and scrolls to the new
 * last entry. insertItem, updateItem and removeItem work by position and need it within the list's
 * bounds, or the list throws IndexOutOfBoundsException. Listeners are passed straight through to
 * the adapter.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.StoryRecycleAdapter;
import com.talnoria.tapRead.view.manager.StoryManager;

import java.util.List;

/**
 * The story's entries, one under the other, the newest shown.
 */
public class FYStoryRecycleView extends RecyclerView {

    public FYStoryRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new StoryRecycleAdapter());
    }

    /**
     * Narrows the return type. The cast holds only as long as no other adapter class is set on
     * this view.
     */
    @Override
    public StoryRecycleAdapter getAdapter() {
        return (StoryRecycleAdapter) super.getAdapter();
    }

    /** A tap on an entry's avatar opens its actor. */
    public void setActorBarEven(FYActorBar.ActorBarListener listener) {
        getAdapter().setActorListener(listener);
    }

    public void setOnItemListener(StoryRecycleAdapter.OnStoryItemListener listener) {
        getAdapter().setOnItemListener(listener);
    }

    public void addItem(FYInditeBean bean) {
        getAdapter().getItems().add(bean);
        // Notifies and scrolls to the last index; for example, a count of 5 after the add gives
        // position 4.
        getAdapter().notifyItemInserted(getAdapter().getItemCount() - 1);
        scrollToPosition(getAdapter().getItemCount() - 1);
    }

    public void insertItem(FYInditeBean bean, int position) {
        getAdapter().getItems().add(position, bean);
        // Refreshes the whole list, because every entry after the position shifts down by one.
        getAdapter().notifyDataSetChanged();
    }

    public void updateItem(FYInditeBean bean, int position) {
        getAdapter().getItems().set(position, bean);
        getAdapter().notifyItemChanged(position);
    }

    /** Removes the entry at position from the list and from the story. */
    public void removeItem(int position) {
        // The list entry is removed first, then StoryManager drops the story at the same index, so
        // both must keep the same order.
        getAdapter().getItems().remove(position);
        StoryManager.getInstance().removeStory(position);
        getAdapter().notifyDataSetChanged();
    }

    public void setItems(List<FYInditeBean> beans) {
        getAdapter().getItems().clear();
        getAdapter().getItems().addAll(beans);
        getAdapter().notifyDataSetChanged();
    }
}
