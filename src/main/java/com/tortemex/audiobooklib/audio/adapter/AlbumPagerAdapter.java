/*
 * Supplies the two tabs of an album page: position 0 is a ShowFragment and position 1 a
 * DetailFragment. Both are built lazily for the same book bean and kept in a SparseArray, so later
 * getItem calls return the same instance. Tab titles come from the album_detail_tabs string array,
 * which must hold at least two entries.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.fragment.DetailFragment;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;

public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] tabTitles;
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private BookIBean bookBean;

    /**
     * Constructs a new instance
     *
     * @param fm The {@link FragmentManager} to use.
     */
    public AlbumPagerAdapter(FragmentManager fm, Context context, BookIBean bookBean) {
        super(fm);
        this.tabTitles = context.getResources().getStringArray(R.array.album_detail_tabs);
        this.bookBean = bookBean;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 get no fragment and return null; getCount keeps the pager
        // to those two.
        if (fragments.get(position) == null) {
            if (position == 0) {
                fragments.put(position, ShowFragment.newInstance(0, bookBean));
            } else if (position == 1) {
                fragments.put(position, DetailFragment.newInstance(1, bookBean));
            }
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged and
        // ask getItem again, which hands back the cached fragments.
        return POSITION_NONE;
    }


    @Override
    public Parcelable saveState() {
        return null;
    }
}
