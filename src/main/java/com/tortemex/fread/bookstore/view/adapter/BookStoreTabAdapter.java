/*
 * Shows one book-store channel page as a RecyclerView of section rows, where each
 * BookStoreTypeIBean's model type picks a row layout. getItemViewType maps the model type to a
 * view type, onCreateViewHolder inflates that type's layout into a matching holder, and
 * onBindViewHolder reads the type again for the position and fills the holder. Several rows log a
 * statistics event labelled with the channel name and a position when tapped, then open the cell's
 * scheme through ActivityLauncher. The pager of the last bound banner row is kept in a field, so
 * startAutoScroll and stopAutoScroll can pause and resume it from outside the adapter.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;
import com.tortemex.fread.bookstore.view.widget.VAudioSmallView;
import com.tortemex.fread.bookstore.view.widget.VBookItemSquareView;
import com.tortemex.fread.bookstore.view.widget.VBookItemView;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;
import com.tortemex.fread.commonlib.view.viewpager.ScalePageTransformer;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.commonlib.view.widget.MarqueeView;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookStoreTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the context for created views and as the host for statistics events and launched
     * pages.
     */
    private Activity activity;
    private List<BookStoreTypeIBean> items;
    /**
     * Set by the constructor and included in every click and statistics label, so an empty name
     * still produces labels with an empty channel.
     */
    private String channelName = "";
    /**
     * Set only when a banner row is bound and null before that. If the list has several banner
     * rows, only the most recently bound pager is controlled by the start and stop methods.
     */
    private LoopViewPager viewPager;

    public BookStoreTabAdapter(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * Keeps the caller's list object rather than a copy. A later addItems therefore appends into
     * that same list, and notifyDataSetChanged rebinds every row.
     */
    public void setItems(List<BookStoreTypeIBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Does nothing until setItems has supplied a non-null list, so list items passed to an early
     * addItems call are dropped.
     */
    public void addItems(List<BookStoreTypeIBean> list) {
        if (items != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        BookStoreTypeIBean item = items.get(position);
        if (item == null) {
            return -1;
        }
        switch(item.getModelType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            default:
                return -1;
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero before setItems is called, so the RecyclerView shows nothing and never
        // reaches the binding code.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_banner_layout, parent, false));
                break;
            case 2:
                holder = new MarqueeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_marquee_layout, parent, false));
                break;
            case 3:
                holder = new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_category_layout, parent, false));
                break;
            case 5:
                holder = new TitlesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_titles_layout, parent, false));
                break;
            case 6:
                holder = new HBookSmallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false));
                break;
            case 7:
                holder = new VBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_v, parent, false));
                break;
            case 8:
                holder = new HTwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_htwo_layout, parent, false));
                break;
            case 9:
                holder = new HBookBigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hbig, parent, false));
                break;
            case 11:
                holder = new HBookSquareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false));
                break;
            case 12:
                holder = new VBookSquareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_vsquare, parent, false));
                break;
            case 13:
                holder = new AudioSmallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_v_audio_small, parent, false));
                break;
            case -1:
                holder = new NoTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_notype_layout, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BookStoreTypeIBean item = items.get(position);
        // A null bean was given view type -1, so its holder is the empty NoTypeViewHolder and
        // there is nothing to fill.
        if (item == null) {
            return;
        }
        // The view type is recomputed from the same position that created the holder, so each cast
        // below matches the holder class built for that type.
        switch (getItemViewType(position)) {
            case 1: {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                LoopViewPager viewPager = (LoopViewPager) bannerHolder.pagerContainer.getViewPager();
                // Turning off child clipping lets neighbouring banner pages draw outside the
                // pager's bounds. The offscreen limit of 2 keeps two pages on each side of the
                // current page alive.
                viewPager.setClipChildren(false);
                viewPager.setOffscreenPageLimit(2);
                viewPager.setPageTransformer(false, new ScalePageTransformer( 0.15f, 0, 0, 0));
                // Stops any running auto-scroll before the adapter is replaced, then restarts it
                // with 3*1000, the same value the public startAutoScroll uses.
                viewPager.stopAutoScroll();
                viewPager.setAdapter(new BannerPagerAdapter(activity, item.getList(), channelName, 1));
                viewPager.startAutoScroll(3*1000);
                // The indicator is linked after the new adapter is set, so it follows the pager
                // with its current pages.
                bannerHolder.indicator.setViewPager(viewPager);
                // Remembered so the host can pause or resume this banner later without rebinding.
                this.viewPager = viewPager;
                break;
            }
            case 2: {
                MarqueeViewHolder marqueeHolder = (MarqueeViewHolder) holder;
                // A null cell becomes an empty string instead of being skipped. This keeps each
                // title at the same index as its cell, and the click handler relies on that to map
                // a tapped marquee entry back to its cell.
                List<String> stringList = new ArrayList<>();
                if (item.getList() != null && !item.getList().isEmpty()) {
                    for (BookStoreCellBean bean : item.getList()) {
                        stringList.add(bean == null ? "" : bean.getTitle());
                    }
                }
                marqueeHolder.marqueeView.startWithList(stringList);
                marqueeHolder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView view) {
                        HashMap<String, String> map = new HashMap<>();
                        // For example, channel "novel" and entry 2 give the label "频道：novel，位置：2".
                        map.put("IF_BOOK_STORE_HOME_MARQUEE_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_MARQUEE_CLICK", map);
                        // The size check guards against an index past the list. An out-of-range
                        // index or a null cell opens an empty scheme.
                        BookStoreCellBean bean = item.getList() != null && item.getList().size() > position ? item.getList().get(position) : null;
                        ActivityLauncher.openPage(activity, bean == null ? "" : bean.getScheme());
                    }
                });
                break;
            }
            case 3: {
                CategoryListViewHolder categoryHolder = (CategoryListViewHolder) holder;
                // A new horizontal layout manager and CategoryAdapter are created on every bind,
                // so a rebound row starts from fresh inner-list state.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                categoryHolder.recyclerView.setLayoutManager(linearLayoutManager);
                CategoryAdapter categoryAdapter = new CategoryAdapter(item.getList(), activity, channelName);
                categoryHolder.recyclerView.setAdapter(categoryAdapter);
                break;
            }
            case 5: {
                TitlesViewHolder titlesHolder = (TitlesViewHolder) holder;
                titlesHolder.titleView.setText(item.getTitle());
                // Hides the divider when the row just above is a two-image row (type 8). For
                // example, with rows [8, 8, 5] the title at position 2 hides its divider, while a
                // title at position 0 has no row above and keeps it. Both branches set the
                // visibility, so a recycled holder never keeps a stale GONE.
                if (position-1 >=0 && getItemViewType(position-1) == 8) {
                    titlesHolder.dividerView.setVisibility(View.GONE);
                } else {
                    titlesHolder.dividerView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 6: {
                HBookSmallViewHolder smallHolder = (HBookSmallViewHolder) holder;
                smallHolder.bookItemView.setMobclickAgent(1, channelName, position);
                smallHolder.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                // A null cell passes an empty string to NumberUtils.parseInt instead of reading
                // the book type from a missing bean.
                smallHolder.bookItemView.setVipFreeLabel(NumberUtils.parseInt(item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getBookType()));
                break;
            }
            case 7: {
                VBookViewHolder vBookHolder = (VBookViewHolder) holder;
                // The bean's local position mod 3 picks the side padding. Remainder 0 gets 10dp
                // left and 5dp right, remainder 1 gets 6dp and 5dp, and remainder 2 gets 5dp and
                // 10dp, with 7dp at top and bottom. For example, local position 4 has remainder 1.
                // Every branch sets all four sides, so a recycled row never keeps old padding.
                if (item.getLocalPosition() % 3 == 0) {
                    vBookHolder.rootLayout.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(7), CommonUtils.dpToPx(5), CommonUtils.dpToPx(7));
                } else if (item.getLocalPosition() % 3 == 1) {
                    vBookHolder.rootLayout.setPadding(CommonUtils.dpToPx(6), CommonUtils.dpToPx(7), CommonUtils.dpToPx(5), CommonUtils.dpToPx(7));
                } else {
                    vBookHolder.rootLayout.setPadding(CommonUtils.dpToPx(5), CommonUtils.dpToPx(7), CommonUtils.dpToPx(10), CommonUtils.dpToPx(7));
                }
                vBookHolder.bookItemView.setMobclickAgent(1, channelName, position);
                vBookHolder.bookItemView.setBookStoreCellBean(activity, item.getLocalBookStoreCellBean());
                vBookHolder.bookItemView.setVipFreeLabel(NumberUtils.parseInt(item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getBookType()));
                break;
            }
            case 8: {
                HTwoViewHolder htwoHolder = (HTwoViewHolder) holder;
                // The scheme is read once here for the analytics report and the exposure image.
                // The click itself reads the scheme from the bean again when it fires.
                final String scheme = item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getScheme();
                // An even local position gets 10dp on the left and 5dp on the right, and an odd
                // one gets the reverse, so a pair of images shares a 5dp inner gap on each side.
                if (item.getLocalPosition() % 2 == 0) {
                    htwoHolder.rootLayout.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(8), CommonUtils.dpToPx(5), CommonUtils.dpToPx(8));
                } else {
                    htwoHolder.rootLayout.setPadding(CommonUtils.dpToPx(5), CommonUtils.dpToPx(8), CommonUtils.dpToPx(10), CommonUtils.dpToPx(8));
                }
                htwoHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, BookStoreTabAdapter.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", map);
                        // Here this is the anonymous click listener, not the adapter.
                        AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_HTWO_CLICK", scheme);
                        ActivityLauncher.openPage(activity, item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getScheme());
                    }
                });
                // Passes the exposure event name and the same scheme as the click report, and uses
                // the default activity icon when the bean is null or its URL is empty.
                ImageUtils.loadExposeImage(htwoHolder.imageView, item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getImageUrl(), 3, R.mipmap.fy_active_default_icon, "IF_BOOK_STORE_HTWO_EXPOSE", scheme);
                break;
            }
            case 9: {
                HBookBigViewHolder bigHolder = (HBookBigViewHolder) holder;
                bigHolder.bookItemView.setMobclickAgent(1, channelName, position);
                bigHolder.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                // Binds like the small horizontal book row, but uses the big item view.
                bigHolder.bookItemView.setVipFreeLabel(NumberUtils.parseInt(item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getBookType()));
                break;
            }
            case 11: {
                HBookSquareViewHolder squareHolder = (HBookSquareViewHolder) holder;
                squareHolder.bookItemView.setMobclickAgent(1, channelName, position);
                // Unlike the small and big horizontal rows, the square row sets no VIP-free label.
                squareHolder.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                break;
            }
            case 12: {
                VBookSquareViewHolder vSquareHolder = (VBookSquareViewHolder) holder;
                // Uses the same mod-3 padding rule as the vertical book row.
                if (item.getLocalPosition() % 3 == 0) {
                    vSquareHolder.rootLayout.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(7), CommonUtils.dpToPx(5), CommonUtils.dpToPx(7));
                } else if (item.getLocalPosition() % 3 == 1) {
                    vSquareHolder.rootLayout.setPadding(CommonUtils.dpToPx(6), CommonUtils.dpToPx(7), CommonUtils.dpToPx(5), CommonUtils.dpToPx(7));
                } else {
                    vSquareHolder.rootLayout.setPadding(CommonUtils.dpToPx(5), CommonUtils.dpToPx(7), CommonUtils.dpToPx(10), CommonUtils.dpToPx(7));
                }
                vSquareHolder.bookItemView.setMobclickAgent(1, channelName, position);
                vSquareHolder.bookItemView.setBookStoreCellBean(activity, item.getLocalBookStoreCellBean());
                break;
            }
            case 13: {
                AudioSmallViewHolder audioHolder = (AudioSmallViewHolder) holder;
                // A recycled holder's FlowLayout still holds the views added by its previous bind.
                // Clearing it first stops audio items from piling up across binds.
                audioHolder.flowLayout.removeAllViews();
                if (item.getList() != null && !item.getList().isEmpty()) {
                    for (BookStoreCellBean bookStoreCellBean : item.getList()) {
                        VAudioSmallView smallView = new VAudioSmallView(activity);
                        // Every audio item in the row gets the row's adapter position, not its own
                        // index in the list.
                        smallView.setMobclickAgent(1, channelName, position);
                        smallView.setBookStoreCellBean(activity, bookStoreCellBean);
                        audioHolder.flowLayout.addView(smallView);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Does nothing until a banner row has been bound and has stored its pager.
     */
    public void startAutoScroll() {
        if (viewPager != null) {
            viewPager.startAutoScroll(3*1000);
        }
    }
    /**
     * Pauses the stored banner pager, and does nothing if no banner row has been bound yet.
     */
    public void stopAutoScroll() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    /**
     * Holds the pager container that owns the LoopViewPager, and the page indicator that follows
     * it.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private PagerContainer pagerContainer;
        private LoopVPIndicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            pagerContainer = (PagerContainer) itemView.findViewById(R.id.pager_container);
            indicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    private class MarqueeViewHolder extends RecyclerView.ViewHolder {

        private MarqueeView marqueeView;

        public MarqueeViewHolder(View itemView) {
            super(itemView);
            marqueeView = (MarqueeView) itemView.findViewById(R.id.marqueeView);
        }
    }

    private class CategoryListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.category_recycler_view);
        }
    }

    private class TitlesViewHolder extends RecyclerView.ViewHolder {

        private BoldTextView titleView;
        private View dividerView;

        public TitlesViewHolder(View itemView) {
            super(itemView);
            titleView = (BoldTextView) itemView.findViewById(R.id.tv_type_title);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }

    private class HBookSmallViewHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookItemView;

        public HBookSmallViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class VBookViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root layout's padding is rewritten on each bind according to the bean's local
         * position.
         */
        private LinearLayout rootLayout;
        private VBookItemView bookItemView;

        public VBookViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            bookItemView = (VBookItemView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class HTwoViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root layout's padding alternates by local position, and imageView carries both the
         * click handler and the exposure-tracked image load.
         */
        private LinearLayout rootLayout;
        private ImageView imageView;

        public HTwoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_book_image);
        }
    }

    private class HBookBigViewHolder extends RecyclerView.ViewHolder {

        private HBookItemBigView bookItemView;

        public HBookBigViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemBigView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class HBookSquareViewHolder extends RecyclerView.ViewHolder {

        private HBookSquareView bookItemView;

        public HBookSquareViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class VBookSquareViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private VBookItemSquareView bookItemView;

        public VBookSquareViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            bookItemView = (VBookItemSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class AudioSmallViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its children are rebuilt from the bean's cell list on every bind.
         */
        private FlowLayout flowLayout;

        public AudioSmallViewHolder(View itemView) {
            super(itemView);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.float_layout);
        }
    }

    /**
     * Backs view type -1, inflating the placeholder layout and binding nothing.
     */
    private class NoTypeViewHolder extends RecyclerView.ViewHolder {

        public NoTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

}
