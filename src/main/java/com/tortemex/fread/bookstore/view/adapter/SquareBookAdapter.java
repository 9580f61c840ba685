/*
 * Shows book cells in a RecyclerView, each bound to a square book view, from a list the caller
 * sets or appends to. There is a single view type, so every row inflates the same layout.
 * onBindViewHolder hands the cell and the activity to the view.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;

import java.util.List;

public class SquareBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object that was passed to setItems; appendItems adds into it, and appended
     * items are dropped while it is null.
     */
    private List<BookStoreCellBean> items;
    private Activity activity;

    public SquareBookAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<BookStoreCellBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void appendItems(List<BookStoreCellBean> items) {
        if (this.items != null){
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the square layout.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false);
        return new SquareBookViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookStoreCellBean item = items.get(position);

        // A null cell leaves the row unbound.
        if (item == null) {
            return;
        }

        SquareBookViewHolder squareBookViewHolder = (SquareBookViewHolder)holder;
        squareBookViewHolder.bookItemView.setBean(activity, item);
    }

    private class SquareBookViewHolder extends RecyclerView.ViewHolder{

        private HBookSquareView bookItemView;

        public SquareBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = itemView.findViewById(R.id.book_item_view);
        }
    }
}
