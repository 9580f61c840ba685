/*
 * Pages through book room tabs, one BookRoomItemFragment per title, each built from the shared
 * room data and its page index. A missing or empty title list is replaced with one blank title, so
 * a single page still shows.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.BookRoomItemFragment;

import java.util.ArrayList;
import java.util.List;

public class BookRoomPagerAdapter extends FragmentPagerAdapter {

    private BookRoomDataBean roomData;
    private List<TabTitleIBean>titles;

    public BookRoomPagerAdapter(FragmentManager fm, BookRoomDataBean roomData) {
        super(fm);
        this.roomData = roomData;
        // roomData must not be null, because its titles are read here.
        titles = roomData.getTitleItems();
        // Always show at least one page.
        if (null == titles || titles.isEmpty()) {
            titles = new ArrayList<>();
            titles.add(new TabTitleIBean());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Titles only set the page count; each fragment receives the whole data object and picks
        // its own page by position.
        return BookRoomItemFragment.newInstance(roomData, position);
    }

    @Override
    public int getCount() {
        return titles==null?0:titles.size();
    }
}
