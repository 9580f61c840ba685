/*
 * Builds the store's top-level tab pages from a title list, choosing either a web channel fragment
 * or a home tab fragment for each title based on its type.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.ChannelFragment;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	List<TabTitleIBean> titles;

	public TabPagerAdapter(FragmentManager fm, List<TabTitleIBean> titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Type "2" tabs are web channel pages.
		if (titles.get(position) != null && "2".equals(titles.get(position).getType())) {
			ChannelFragment fragment = new ChannelFragment();
			Bundle bundle = new Bundle();
			// The channel page loads without lazy loading and without its own title bar, using the
			// title's url.
			bundle.putBoolean("intent_boolean_lazyLoad", false);
			bundle.putBoolean("INTENT_IS_SHOW_TITLE", false);
			bundle.putString("INTENT_CHANNEL_PAGE_URL", titles.get(position).getUrl());
			fragment.setArguments(bundle);
			return fragment;
		} else {
            // Null titles and every type other than "2" come here, and the title is passed on as
            // it is.
            return HomeTabFragment.newInstance(titles.get(position));
        }
	}

	@Override
	public int getCount() {
		// A null title list gives no pages.
		if (titles == null) {
			return 0;
		}
		return titles.size();
	}
}
