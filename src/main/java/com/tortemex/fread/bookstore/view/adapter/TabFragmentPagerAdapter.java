/*
 * Builds one ranking fragment per tab title for a fragment pager.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.RankItemFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<TabTitleIBean> titles;

    /**
     * A null or empty title list is replaced by a list holding one default title, so the pager
     * always has at least one page.
     */
    public TabFragmentPagerAdapter(FragmentManager fm, List<TabTitleIBean> titles) {
        super(fm);
        this.titles = titles;
        if (this.titles == null || this.titles.isEmpty()) {
            this.titles = new ArrayList<>();
            this.titles.add(new TabTitleIBean());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return RankItemFragment.newInstance(titles.get(position));
    }

    @Override
    public int getCount() {
        // Never 0 after construction, because the constructor guarantees a non-empty list.
        return titles == null ? 0 : titles.size();
    }
}
