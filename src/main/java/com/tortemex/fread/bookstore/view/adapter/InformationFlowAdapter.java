/*
 * Feeds a news-style information feed into a multi-type list whose last row is always a loading
 * footer. Layout ids are registered per view type, and each item reports its own layout type.
 * convert binds big-image, small-image and image-list rows from HotSpotInfo. The footer shows
 * either a loading view or a finished view according to the loading flag. setLoadingAndRefresh
 * changes the flag and rebinds just the footer, while appendItems adds data in front of it.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrevia.common.view.base.MultiTypeAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowBigView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowItemView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowSmallView;
import com.tortemex.fread.bookstore.view.informationflow.LineItemDecoration;

import java.util.Collection;

/**
 * 资讯流适配器
 */
public class InformationFlowAdapter extends MultiTypeAdapter {

    private boolean loading = true;
    private View loadingOverView;
    private View loadingView;

    public InformationFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public void registerLayouts() {
        // View types 1, 2 and 3 must match the layout types HotSpotInfo reports; 153 is kept for
        // the footer.
        registerLayout(1, R.layout.fy_information_flow_big_img_layout);
        registerLayout(3, R.layout.fy_information_flow_item_layout);
        registerLayout(2, R.layout.fy_information_flow_small_img_layout);
        registerLayout(153, R.layout.fy_information_flow_loading_layout);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; with 5 items the count is 6 and position 5 is the footer.
        return 1 + getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount()-1) {
            return 153;
        }
        // Every data row is cast to HotSpotInfo, so only that type may be stored in the data.
        HotSpotInfo info = (HotSpotInfo) getData().get(position);
        return info.getLayoutType();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new LineItemDecoration(context, 0, R.drawable.information_flow_line_drawable);
    }

    @Override
    protected boolean isItemDisabled(int position) {
        // Only the footer row is reported as disabled.
        return getItemViewType(position) == 153;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void convert(RecyclerView.ViewHolder holder, Object data, int position, int viewType) {
        // Data that is not a HotSpotInfo leaves info null, and the data cases then bind nothing.
        HotSpotInfo info = null;
        if (data instanceof HotSpotInfo) {
            info = (HotSpotInfo) data;
        }
        switch (viewType) {
            case 1:
                if (info != null) {
                    FYInformationflowBigView informationflowBigView = (FYInformationflowBigView) holder.itemView.findViewById(R.id.information_flow_item);
                    informationflowBigView.setAuthor(info.getAuthor()).setImageUrl(info.getImgs().get(0)).setCommentText(info.getCommentNum() + "评").setContent(info.getContent());
                }
                break;
            case 2:
                if (info != null) {
                    FYInformationflowSmallView informationflowSmallView = (FYInformationflowSmallView) holder.itemView.findViewById(R.id.information_flow_item);
                    informationflowSmallView.setAuthor(info.getAuthor()).setImageUrl(info.getImgs().get(0)).setCommentText(info.getCommentNum() + "评").setContent(info.getContent());
                }
                break;
            case 3:
                if (info != null) {
                    FYInformationflowItemView informationflowItemView = (FYInformationflowItemView) holder.itemView.findViewById(R.id.information_flow_item);
                    informationflowItemView.setAuthor(info.getAuthor()).setImages(info.getImgs()).setCommentText(info.getCommentNum() + "评").setContent(info.getContent());
                }
                break;
            // The footer views are looked up on each bind and kept in fields, so
            // updateLoadingViews works on the views of the footer bound most recently.
            case 153:
                loadingOverView = holder.itemView.findViewById(R.id.information_flow_loading_over);
                loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
                updateLoadingViews();
        }
    }

    /**
     * Rebinds only the last position, which runs case 153 of convert again and so updates the
     * footer's visibility.
     */
    public void setLoadingAndRefresh(boolean loading) {
        setLoading(loading);
        this.notifyItemChanged(getItemCount()-1);
    }

    /**
     * Inserting at the data size places new rows after the existing data and before the footer,
     * whose position then moves down.
     */
    public void appendItems(Collection data) {
        insertData(getData().size(), data);
    }

    /**
     * Exactly one of the two footer views is visible: the loading view while loading is true, and
     * the finished view otherwise. Both fields must have been set by a footer bind first.
     */
    private void updateLoadingViews() {
        if (isLoading()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingOverView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingOverView.setVisibility(View.VISIBLE);
        }
    }
}
