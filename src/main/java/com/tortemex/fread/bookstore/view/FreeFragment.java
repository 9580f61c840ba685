/*
 * Turns the store's channel tab into the free tab by building its tab title in code. The title
 * goes into the arguments just before the parent reads them.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;

/**
 * The free tab: the store's free channel (titleID "4"), shown as a store channel, the way
 * HomeActivity shows the audio tab as the channel "9". HomeActivity gives it only the argument
 * "intent_boolean_lazyLoad".
 */
public class FreeFragment extends HomeTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TabTitleIBean tabTitle = new TabTitleIBean();
        // Not marked selected; titleID "4" names the free channel.
        tabTitle.setSelect("0");
        tabTitle.setTitleID("4");
        tabTitle.setTitleName("免费");
        // Put into the arguments HomeActivity gave, so those arguments must exist; it is set again
        // each time the view is created.
        getArguments().putSerializable("intent_tab_title", tabTitle);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
