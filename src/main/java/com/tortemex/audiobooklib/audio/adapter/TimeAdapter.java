/*
 * Lists time options. Each row shows the entry's getShow text, red when the entry is checked and
 * dark otherwise. Selection lives in each entry's isChecked; the adapter only reflects it and must
 * be refreshed after it changes.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;

public class TimeAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    private Context context;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CommonViewHolder) holder, (TimeEntry) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TimeAdapter(List<TimeEntry> list, Context context) {
        super(list);
        this.context = context;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_time_list, null);
        return new CommonViewHolder(itemView);

    }

    public void bindItem(CommonViewHolder holder, TimeEntry item, int position) {
        // getShow is passed on without the empty check the other adapters apply to their titles.
        holder.setText(R.id.tv_content, item.getShow());
        ((TextView) holder.getView(R.id.tv_content))
                .setTextColor(context.getResources().getColor(item.isChecked ? R.color.cFF3D3D : R.color.c22293E));
    }

    @Override
    public int getItemCount() {
        // One row per entry in the base list.
        return getDataList().size();
    }
}
