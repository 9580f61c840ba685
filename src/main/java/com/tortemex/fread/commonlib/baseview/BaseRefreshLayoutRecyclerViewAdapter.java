/*
 * Keeps the item list and an optional tap listener as the adapter's state. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to the subclass hooks with the item
 * already looked up, and setData or setOnItemClickListener redraw every row.
 */
package com.tortemex.fread.commonlib.baseview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: subclasses create and bind a row through
 * {@link #onCreateItemViewHolder} and {@link #onBindItemViewHolder}; a tap on a row goes to the
 * {@link OnItemClickListener} when one is set. A null list counts as an empty one.
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed, not copied, so changes made through getDataList appear only
     * after a notify call.
     */
    private List<T> dataList;
    private OnItemClickListener onItemClickListener;

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, getItem(position), position);
        // A click handler is set only when a listener exists at bind time; rows bound earlier
        // still get one because setOnItemClickListener redraws all rows.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the bound one, since rows can
                    // move after binding; NO_POSITION or an index past the end of a shrunk list is
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (onItemClickListener != null && pos != RecyclerView.NO_POSITION && pos < dataList.size()) {
                        onItemClickListener.onItemClick(v, getItem(pos), pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /** Replaces the items and redraws the list. */
    public void setData(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }
}
