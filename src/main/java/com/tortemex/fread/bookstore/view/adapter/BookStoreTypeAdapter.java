/*
 * Renders the book store list by mapping each item's model type to one of four row layouts: a
 * finished-books entry row, a small book row, a banner carousel or an empty placeholder.
 * getItemViewType turns the model type into a view type, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills the row, deriving the type for the position again. The
 * banner row builds a looping pager around BannerPagerAdapter and keeps that pager so the host can
 * start and stop its auto scroll. The caller sets or appends the item list, and each change
 * refreshes the whole list.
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
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;
import com.tortemex.fread.commonlib.view.viewpager.ScalePageTransformer;

import java.util.HashMap;
import java.util.List;

/**
 * 书城页面 -- 根据item的type进行布局
 */
public class BookStoreTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself; appendItems adds into it, so the caller's list changes too.
     */
    private List<BookStoreTypeIBean> items;
    private Activity activity;

    public BookStoreTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Banner轮播view
     */
    private LoopViewPager bannerPager;

    /**
     * Replaces the list, which may be null (zero rows), and redraws every row.
     */
    public void setItems(List<BookStoreTypeIBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Before any setItems call the list is null and appended items are dropped; otherwise they go
     * to the end of the current list.
     */
    public void appendItems(List<BookStoreTypeIBean> items) {
        if (this.items != null){
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item and any model type other than 1, 10 or 6 map to -1, the placeholder row; for
        // example, model type 4 gives -1.
        BookStoreTypeIBean bookTypeBean = items.get(position);

        if (bookTypeBean == null) {
            return -1;
        }

        int modelType = bookTypeBean.getModelType();

        switch (modelType) {
            case 1:
                return 1;
            case 10:
                return 10;
            case 6:
                return 6;
            default:
                return -1;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch covers each value getItemViewType returns (10, 6, 1 and -1), so holder is set
        // for every type it produces.
        RecyclerView.ViewHolder holder = null;
        View contentView;

        switch (viewType) {
            case 10: //finish book
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_finish_book_type_layout, parent, false);
                holder = new FinishBookViewHolder(contentView);
                break;
            case 6: //small book
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
                holder = new SmallBookViewHolder(contentView);
                break;
            case 1:
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_banner_layout, parent, false);
                holder = new BannerViewHolder(contentView);
                break;
            case -1: //no type
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_notype_layout, parent, false);
                holder = new EmptyViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookStoreTypeIBean item = items.get(position);

        // A null item has view type -1, whose placeholder row needs no data, so binding stops
        // here.
        if (item == null) {
            return;
        }

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 10: //finish book
                String rightDesc = "";
                String scheme = "";
                // Only the first entry of the item's list drives the right-hand text and the click
                // target; with a null or empty list both stay empty strings.
                if (item.getList() != null && !item.getList().isEmpty()) {
                    rightDesc = item.getList().get(0).getDesc();
                    scheme = item.getList().get(0).getScheme();
                }

                // Copied into a final local so the click listener can capture it.
                final String finalScheme = scheme;
                FinishBookViewHolder finishHolder = (FinishBookViewHolder) holder;
                finishHolder.leftDescView.setText(item.getTitle());
                finishHolder.rightDescView.setText(rightDesc);

                finishHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, BookStoreTypeAdapter.class);
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("IF_BOOK_FINISH_BTN_CLICK", "全部完本按钮");
                        StatisticsUtils.onEvent(activity, "IF_BOOK_FINISH_BTN_CLICK", eventValue);

                        ActivityLauncher.openPage(activity, finalScheme);
                    }
                });

                break;
            case 6: //small book
                SmallBookViewHolder smallHolder = (SmallBookViewHolder) holder;
                smallHolder.bookItemView.setMobclickAgent(3, "", position);
                // The row is bound from the item's local cell bean rather than from its list.
                smallHolder.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                break;
            case 1: //img banner
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                final LoopViewPager recommendPager = (LoopViewPager) bannerHolder.pagerContainer.getViewPager();
                // Neighbouring pages may draw outside the pager's bounds, and two pages on each
                // side of the current one are kept alive.
                recommendPager.setClipChildren(false);
                recommendPager.setOffscreenPageLimit(2);
                recommendPager.setPageTransformer(false,
                        new ScalePageTransformer(0.10f, 0, 0, 0));
                // Auto scroll is stopped before the new adapter is set and started again
                // afterwards, with the same 3000L interval that startBannerAutoScroll uses.
                recommendPager.stopAutoScroll();
                // Type 3 with an empty channel makes each banner click record the finish-banner
                // event with its page position.
                recommendPager.setAdapter(new BannerPagerAdapter(activity, item.getList(), "",3));
                recommendPager.startAutoScroll(3000L);

                bannerHolder.pointIndicator.setViewPager(recommendPager);
                // Only the most recently bound banner pager is kept; the start and stop methods
                // below act on that one alone.
                bannerPager = recommendPager;
                break;
        }
    }

    /**
     * Both this and stopBannerAutoScroll do nothing until a banner row has been bound.
     */
    public void startBannerAutoScroll(){
        if (bannerPager != null){
            bannerPager.startAutoScroll(3000L);
        }
    }

    public void stopBannerAutoScroll(){
        if (bannerPager != null){
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * 暂无数据holder
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private PagerContainer pagerContainer;
        private LoopVPIndicator pointIndicator;
        public BannerViewHolder(View itemView) {
            super(itemView);
            pagerContainer = itemView.findViewById(R.id.pager_container);
            pointIndicator = itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    private class SmallBookViewHolder extends RecyclerView.ViewHolder{

        private HBookItemSmallView bookItemView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = itemView.findViewById(R.id.book_item_view);
        }
    }

    private class FinishBookViewHolder extends RecyclerView.ViewHolder{

        private TextView leftDescView, rightDescView;

        public FinishBookViewHolder(View itemView) {
            super(itemView);
            rightDescView = itemView.findViewById(R.id.tv_right_desc);
            leftDescView = itemView.findViewById(R.id.tv_left_desc);
        }
    }
}
