/*
 * Lists ranked books, showing the first entry as a large card and every later entry as a small
 * card. getItemViewType decides purely by position, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder binds the cell, its statistics tag and a rank badge for the top three.
 * The caller sets or appends the list, and getPageCount reports how many pages of ten the loaded
 * items fill.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object that was passed to setItems; appendItems adds into it.
     */
    private List<BookStoreCellBean> items;
    private Activity activity;

    /**
     * 自身页面的pageTag
     */
    private String pageTag = "";

    public RankListAdapter(Activity activity, String pageTag) {
        this.activity = activity;
        this.pageTag = pageTag;
    }

    public void setItems(List<BookStoreCellBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Dropped when no list has been set yet.
     */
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

    /**
     * Rounds up to whole pages of ten: 25 items give 3, 20 give 2 and 0 give 0.
     */
    public int getPageCount(){
        int size = getItemCount();
        return size % 10 == 0 ? size / 10 : size / 10 + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View contentView;

        // Only types 1 and 2 exist, matching getItemViewType.
        switch (viewType){
            case 1:
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hbig, parent, false);
                holder = new BigBookViewHolder(contentView);
                break;
            case 2:
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
                holder = new SmallBookViewHolder(contentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry leaves the row unbound.
        BookStoreCellBean item = items.get(position);

        if (item == null) {
            return;
        }

        int viewType = getItemViewType(position);

        switch (viewType){
            case 1: //大图
                BigBookViewHolder bigBookViewHolder = (BigBookViewHolder)holder;
                bigBookViewHolder.bookItemView.setBean(activity, item);
                // Both card types pass 2 and the page tag with the row position for statistics.
                bigBookViewHolder.bookItemView.setMobclickAgent(2, pageTag, position);
                // Position 0 always gets the first-place badge here, since only that position uses
                // the large card.
                bigBookViewHolder.bookItemView.setRankLabelRes(position == 0 ? R.mipmap.fy_rank_first_label : 0);
                break;
            case 2: //小图
                SmallBookViewHolder smallBookViewHolder = (SmallBookViewHolder)holder;
                smallBookViewHolder.bookItemView.setMobclickAgent(2, pageTag, position);
                smallBookViewHolder.bookItemView.setBean(activity, item);
                // Positions 1 and 2 get the second-place and third-place badges; every later
                // position passes 0 instead of a badge resource.
                if (position == 1){
                    smallBookViewHolder.bookItemView.setRankLabelRes(R.mipmap.fy_rank_second_label);
                } else if (position == 2){
                    smallBookViewHolder.bookItemView.setRankLabelRes(R.mipmap.fy_rank_third_label);
                } else {
                    smallBookViewHolder.bookItemView.setRankLabelRes(0);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is large, and the type does not depend on the data.
        if (position == 0){ //大图
            return 1;
        } else {
            return 2;
        }
    }

    private class SmallBookViewHolder extends RecyclerView.ViewHolder{

        private HBookItemSmallView bookItemView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = itemView.findViewById(R.id.book_item_view);
        }
    }

    private class BigBookViewHolder extends RecyclerView.ViewHolder{

        private HBookItemBigView bookItemView;

        public BigBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = itemView.findViewById(R.id.book_item_view);
        }
    }
}
