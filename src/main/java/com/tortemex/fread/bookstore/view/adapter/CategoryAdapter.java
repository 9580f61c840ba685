/*
 * Shows the horizontal category strip inside a book-store row, where each cell becomes a round
 * icon with a title. Tapping a cell logs a category click event labelled with the channel and the
 * cell's index, then opens the cell's scheme through ActivityLauncher. The list is the object
 * handed to the constructor. No setter is provided, so the strip's contents change only when the
 * outer adapter builds a new CategoryAdapter.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<BookStoreCellBean> items;
    private String channelName = "";

    public CategoryAdapter(List<BookStoreCellBean> items, Activity activity, String channelName) {
        this.items = items;
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty strip.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so the view type is ignored.
        return new CategoryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_category_adapter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null cell still gets a row: default icon, empty title, and a click that opens an
        // empty scheme.
        final BookStoreCellBean bookStoreCellBean = items.get(position);
        CategoryItemViewHolder categoryHolder = (CategoryItemViewHolder) holder;
        // Passes the same default category icon for both image slots, so a null cell or an empty
        // URL shows that icon.
        ImageUtils.loadImage(categoryHolder.categoryImage, bookStoreCellBean == null ? "" : bookStoreCellBean.getImageUrl(), R.mipmap.fy_category_default_icon, R.mipmap.fy_category_default_icon);
        categoryHolder.categoryTitle.setText(bookStoreCellBean == null ? "" : bookStoreCellBean.getTitle());
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CategoryAdapter.class);
                HashMap<String, String> map = new HashMap<>();
                // This position is the cell's index within the strip, captured as final for the
                // listener.
                map.put("IF_BOOK_STORE_HOME_CATEGORY_CLICK", "频道：" + channelName + "，位置：" + position);
                StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_CATEGORY_CLICK", map);
                ActivityLauncher.openPage(activity, bookStoreCellBean == null ? "" : bookStoreCellBean.getScheme());
            }
        });
    }

    private class CategoryItemViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView categoryImage;
        private TextView categoryTitle;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            categoryImage = (CircleImageView) itemView.findViewById(R.id.iv_category_image);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_category_title);
        }
    }
}
