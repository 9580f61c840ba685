/*
 * Supplies the pages of a looping banner carousel from a list of book store cells. The loop base
 * class asks getRealCount for the number of real banners and createItem to build each page.
 * createItem inflates the page layout, binds the cell at that index and adds the page to the
 * container. bannerType decides both how the image is loaded and which statistics a click records,
 * and every click opens the cell's scheme.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.viewpager.LoopPagerAdapter;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 轮播图片适配器，支持后无线
 */
public class BannerPagerAdapter extends LoopPagerAdapter<BookStoreCellBean> {

    /**
     * Shared by reference with the caller; a null list counts as zero banners.
     */
    private List<BookStoreCellBean> banners;
    private Activity activity;
    private String channel = "";

    //书城首页轮播type
    private int bannerType = -1;

    public BannerPagerAdapter(Activity context, List<BookStoreCellBean> recommandItemBeans, String channel, int bannerType) {
        this.activity = context;
        this.banners = recommandItemBeans;
        this.bannerType = bannerType;
        this.channel = channel;
    }

    @Override
    public List<BookStoreCellBean> getDataList() {
        return banners;
    }

    @Override
    public int getRealCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object createItem(ViewGroup container, int position) {
        // The returned view is itself the page key, and it is added to the container here before
        // being returned.
        final View view = View.inflate(activity, R.layout.book_store_viewpageitem, null);
        bindBannerView(view, position);
        container.addView(view);
        return view;
    }

    private void bindBannerView(View bannerView, final int position) {

        // position indexes banners directly, so it must lie in 0..getRealCount()-1; a null cell is
        // allowed and yields an empty image URL and an empty scheme.
        final BookStoreCellBean cell = banners.get(position);

        ImageView imageView = bannerView.findViewById(R.id.store_recommand_image);
        final String scheme = cell == null ? "" : cell.getScheme();
        // Type 1 (home banner) loads through the exposure-tracking loader, tagged with the scheme;
        // every other type uses the plain loader with the same default image.
        if(bannerType != 1){
            ImageUtils.loadImage(imageView, cell == null ? "" : cell.getImageUrl(), 3, R.mipmap.fy_banner_default_icon);
        } else {
            ImageUtils.loadExposeImage(imageView, cell == null ? "" : cell.getImageUrl(), 3, R.mipmap.fy_banner_default_icon, "IF_BOOK_STORE_BANNER_EXPOSE", scheme);
        }

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BannerPagerAdapter.class);
                if(bannerType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_BANNER_CLICK", scheme);
                }

                // Type 1 logs the channel and the position, and type 3 logs the position only, so
                // the third page gives "位置：2"; other types record nothing here.
                switch (bannerType) {
                    case 1:
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("IF_BOOK_STORE_HOME_BANNER_CLICK", "频道：" + channel + "，位置：" + position);
                        StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_BANNER_CLICK", eventValue);
                        break;
                    case 3:
                        HashMap<String, String> finishValue = new HashMap<>();
                        finishValue.put("IF_BOOK_FINISH_BANNER_CLICK", "位置：" + position);
                        StatisticsUtils.onEvent(activity, "IF_BOOK_FINISH_BANNER_CLICK", finishValue);
                        break;
                }

                // Every click opens the scheme whatever the type, or an empty scheme when the cell
                // is null.
                ActivityLauncher.openPage(activity, cell == null ? "" : cell.getScheme());
            }
        });
    }
}
