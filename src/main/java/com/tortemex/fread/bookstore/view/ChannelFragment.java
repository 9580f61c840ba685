/*
 * Shows one web channel page and releases its web view when the fragment's view goes away.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;

/**
 * A web channel of the store (a title of type "2"): the page of "INTENT_CHANNEL_PAGE_URL" in the
 * in-app browser's pull-to-refresh web layout.
 */
public class ChannelFragment extends Fragment {

    private PbNewWebViewLay webLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webLayout = (PbNewWebViewLay) inflater.inflate(R.layout.fy_bookstore_secondbrower_layout, container, false);
        // The fragment must be created with arguments holding the page URL.
        webLayout.loadDefault(getActivity(), getArguments().getString("INTENT_CHANNEL_PAGE_URL"));
        return webLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is released with the fragment's view; onCreateView inflates a new layout
        // the next time.
        webLayout.getWebView().release();
    }
}
