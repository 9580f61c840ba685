/*
 * Binds number choices to rows. Each row shows the item's title, or the no-data text when the
 * title is empty, over a background shape and in a text colour that are both red when the item is
 * checked. The adapter only reads isChecked, so the code that changes the selection must notify
 * the adapter before rows redraw.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;

public class NumberAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    private Context context;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CommonViewHolder) holder, (NumberBean) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NumberAdapter(List<NumberBean> list, Context context) {
        super(list);
        this.context = context;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_select_number, null);
        return new CommonViewHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, NumberBean item, int position) {
        ((ImageView) holder.getView(R.id.iv_bg)).setImageResource(item.isChecked ? R.drawable.shape_select_numbe_red : R.drawable.shape_select_number);
        holder.setText(R.id.tv_number, StringUtils.isEmpty(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());
        holder.setTextColor(R.id.tv_number, item.isChecked ? context.getResources().getColor(R.color.cFF3D3D) : context.getResources().getColor(R.color.c646977));
    }

    @Override
    public int getItemCount() {
        // Counts every item in the base list, with no cap.
        return getDataList().size();
    }
}
