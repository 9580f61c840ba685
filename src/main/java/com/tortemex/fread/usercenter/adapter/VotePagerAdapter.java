/*
 * Supplies the two tabs of the vote screen as VoteListFragment pages, building each page fresh
 * with a list type chosen by its position. Tab titles come from the list passed in, and a missing
 * title becomes an empty string.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortemex.fread.usercenter.view.fragment.VoteListFragment;

import java.util.ArrayList;

/**
 * 投票页面切换adapter
 */
public class VotePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<String> pageTitles = new ArrayList<String>();
    private int initialPosition;
    private int listType;


    public VotePagerAdapter(FragmentManager fm, Context context, ArrayList<String> pagerTitles, int initialPosition) {
        super(fm);
        pageTitles = pagerTitles;
        this.context = context;
        this.initialPosition = initialPosition;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 1 maps to list type 0. Every other position maps to type 1; with two pages,
        // that is only position 0.
        if (position == 1) {
            listType = 0;
        } else {
            listType = 1;
        }
        return VoteListFragment.newInstance(listType);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (pageTitles != null && pageTitles.size() > position) {
            return pageTitles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate its fragments whenever the
        // adapter is notified of a data change.
        return POSITION_NONE;
    }
}
