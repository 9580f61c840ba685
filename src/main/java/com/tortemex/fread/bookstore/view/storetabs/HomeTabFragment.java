/*
 * Shows one channel's rows in a six-column grid. HomeTabPresenter fetches them by the tab's title
 * ID and calls back showList or showError. The first load and a pull refresh both ask for page 0,
 * and an answer to it may be the cached list (fromCache 1) or the server's; only the server's
 * resets paging. Load more asks for pageNum + 1 and advances pageNum only on a non-empty page.
 * onCreateView builds a new presenter each time and onDestroyView disposes it, while
 * setUserVisibleHint starts a lazy first load once the view exists.
 */
package com.tortemex.fread.bookstore.view.storetabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.presenter.HomeTabPresenter;
import com.tortemex.fread.bookstore.view.adapter.BookStoreTabAdapter;
import com.tortemex.fread.commonlib.view.widget.ComFooter;
import com.tortemex.fread.commonlib.view.widget.ComHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

import java.util.List;

/**
 * One bookstore channel: its rows from HomeTabPresenter, pull to refresh and load more. The first
 * load (page 0) asks for the channel's first page; load more asks for pages 2, 3, ...
 * With "intent_boolean_lazyLoad" the first load waits until the page is shown.
 */
public class HomeTabFragment extends Fragment {

    private TabTitleIBean tabTitle;
    private HomeTabPresenter presenter;
    private BookStoreTabAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    // the last page shown
    private int pageNum = 1;
    /**
     * Set once a first load starts, so becoming visible again does not reload.
     */
    private boolean loaded;

    public static HomeTabFragment newInstance(TabTitleIBean tabTitle) {
        return newInstance(tabTitle, false);
    }

    public static HomeTabFragment newInstance(TabTitleIBean tabTitle, boolean lazyLoad) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_tab_title", tabTitle);
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabTitle = (TabTitleIBean) getArguments().getSerializable("intent_tab_title");
        View view = inflater.inflate(R.layout.fy_bookstore_home_tab_fragment_layout, container, false);
        presenter = new HomeTabPresenter(this);
        adapter = new BookStoreTabAdapter(getActivity(), tabTitle.getTitleName());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.store_recycler_view);
        // Six columns let rows of three (span 2) and rows of two (span 3) share one grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // vertical books (7, 12) three to a row, two-column images (8) two, other rows the full width
                switch (adapter.getItemViewType(position)) {
                    case 7:
                    case 12:
                        return 2;
                    case 8:
                        return 3;
                    default:
                        return 6;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setRefreshHeader(new ComHeader(getContext()));
        refreshLayout.setRefreshFooter(new ComFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh asks for page 0 like the first load, so showList resets pageNum and
                // turns load more back on.
                presenter.loadList(tabTitle.getTitleID(), 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // After the first page pageNum is 1, so load more asks for page 2, then page 3 as
                // each non-empty page arrives.
                presenter.loadList(tabTitle.getTitleID(), pageNum + 1);
            }
        });
        // Loads now unless lazy loading is on and the page is not yet visible; that case waits for
        // setUserVisibleHint.
        if (!getArguments().getBoolean("intent_boolean_lazyLoad") || getUserVisibleHint()) {
            loadFirstPage();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while presenter is still null; in that case
        // onCreateView's own visibility check starts the load.
        if (isVisibleToUser && presenter != null && !loaded) {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // Marked before the request, so a later visibility change does not start another first
        // load.
        loaded = true;
        emptyLayout.showLoading();
        presenter.loadList(tabTitle.getTitleID(), 0);
    }

    /** fromCache 1: the list cached by the last first load; 0: the server's list of page (0 = first). */
    public void showList(List<BookStoreTypeIBean> list, int fromCache, int page) {
        if (page == 0) {
            adapter.setItems(list);
            // A cached first page is shown but leaves the refresh running and paging untouched.
            // The server's answer finishes the refresh and starts paging again from 1.
            if (fromCache == 0) {
                pageNum = 1;
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
            if (list == null || list.isEmpty()) {
                emptyLayout.showEmpty();
            } else {
                emptyLayout.hideAll();
            }
        } else {
            refreshLayout.finishLoadMore();
            if (list == null || list.isEmpty()) {
                // An empty later page marks the end: the footer stops loading more and pageNum
                // stays where it was, e.g. at 2 if page 3 came back empty.
                refreshLayout.setNoMoreData(true);
            } else {
                // Example: a non-empty page 2 sets pageNum to 2 and appends its rows.
                pageNum = page;
                adapter.addItems(list);
            }
        }
    }

    /** The list stays as it is (the cached one, if any); with nothing shown, the error pane offers a retry. */
    public void showError(String titleId, String msg) {
        // Both are finished as failed, since the failing call may have been a refresh or a load
        // more.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        if (adapter.getItemCount() == 0) {
            emptyLayout.showError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's auto scroll runs only while the fragment is resumed.
        adapter.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the presenter made in onCreateView; the next onCreateView creates a new one.
        presenter.dispose();
    }
}
