/*
 * Shows the store's channel titles as pager tabs and caches them. refreshData requests the titles,
 * and setTitles saves any fresh list to prefs and announces it on the EventBus. setTitles then
 * always rebuilds the tab strip and pager from the cached JSON, so a failed or empty answer still
 * shows the last titles.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.indicator.TabIndicatorBinder;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.TitleItemsRequest;
import com.tortemex.fread.bookstore.view.adapter.TabPagerAdapter;
import com.tortemex.fread.bookstore.view.event.TabTitlesChangedEvent;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The store tab: one page per channel title from the server, under a tab strip. The titles are
 * cached in the pref "key_b_store_titles", so a failed request still shows the cached ones.
 */
public class HomeFragment extends Fragment {

    /**
     * One binder is kept for every rebuild of the tab strip.
     */
    private TabIndicatorBinder tabBinder = new TabIndicatorBinder();
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fy_bookstore_home_fragment_layout, container, false);
        tabIndicator = (MagicIndicator) view.findViewById(R.id.id_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.id_viewPager);
        // Every new view asks for the titles again.
        refreshData();
        return view;
    }

    /** Loads the channel titles again; HomeActivity calls it when the store tab comes back after a book. */
    public void refreshData() {
        new TitleItemsRequest((AppCompatActivity) getActivity(), new DataCallback() {
            @Override
            public void success(Object obj) {
                // The answer's text is parsed as a JSON list of titles; a null answer goes on as
                // null, like a failure.
                setTitles(obj == null ? null : GsonUtils.parseList(obj.toString(), TabTitleIBean.class));
            }

            @Override
            public void fail(String error) {
                // A failure keeps the cache as it is and shows the cached titles.
                setTitles(null);
            }
        });
    }

    private void setTitles(List<TabTitleIBean> titles) {
        if (titles != null) {
            PrefUtils.putString("key_b_store_titles", GsonUtils.toJson(titles));
            // Posted only for a freshly received list, not for a cache read.
            EventBus.getDefault().post(new TabTitlesChangedEvent());
        }
        // The titles shown are always the ones read back from the cache, when it holds any.
        String tabTitles = PrefUtils.getString("key_b_store_titles");
        if (!StringUtils.isEmpty(tabTitles)) {
            titles = GsonUtils.parseList(tabTitles, TabTitleIBean.class);
        }
        // a 35dp strip when there are tabs, otherwise collapsed to 1dp
        tabIndicator.getLayoutParams().height = CommonUtils.dpToPx(titles != null && titles.size() > 0 ? 35f : 1f);
        tabBinder.bindTabIndicator(getContext(), tabIndicator, viewPager, titles);
        // A new pager adapter is made each time, so the pages match the new titles.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles));
    }
}
