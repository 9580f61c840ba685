/*
 * Loads the feed through HotSpotRequest, whose callbacks success, fail and onHotSpotClick come
 * back to this activity. The page field records which page is in flight. The loading flag blocks a
 * second request until a callback clears it, and every callback does clear it, so the scroll
 * listener can ask again. Page 0 fills the list or shows the empty or error pane, while later
 * pages append or end the paging.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.bookstore.request.HotSpotRequest;
import com.tortemex.fread.bookstore.view.adapter.InformationFlowAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

import java.util.List;

/**
 * The news feed: hot spots page by page from page 0; scrolling to the footer loads the next page
 * until one comes back empty. Code 183 hands over a link, which opens instead.
 */
public class InformationflowActivity extends FYBaseFragmentActivity implements HotSpotRequest.HotSpotListener {

    private InformationFlowAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    /**
     * The page asked for last; it is set before the request goes out so the callbacks can tell a
     * first load from a later one.
     */
    private int page;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_flow_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_information_flow_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.information_flow_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InformationFlowAdapter(this);
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires many times per gesture, and the loading check keeps these to
                // one request. It also needs a non-empty list and the adapter's isLoading flag;
                // success passes false to setLoadingAndRefresh when a later page comes back empty.
                if (!loading && adapter.isLoading() && !adapter.getData().isEmpty()
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Example: with page 2 shown and the last row visible, page 3 is requested.
                    loadPage(page + 1);
                }
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadPage(0);
            }
        });
        emptyLayout.showLoading();
        loadPage(0);
    }

    private void loadPage(int nextPage) {
        // The page is overwritten before the answer arrives, and fail steps it back for later
        // pages.
        page = nextPage;
        loading = true;
        new HotSpotRequest(this, this, nextPage);
    }

    @Override
    public void success(Object data) {
        loading = false;
        List list = (List) data;
        // An empty or null first page shows the empty pane and leaves the adapter untouched.
        if (page == 0) {
            if (list == null || list.isEmpty()) {
                emptyLayout.showEmpty();
                return;
            }
            adapter.setData(list);
            emptyLayout.hideAll();
        } else if (list != null && !list.isEmpty()) {
            adapter.appendItems(list);
        } else {
            adapter.setLoadingAndRefresh(false);
        }
    }

    @Override
    public void fail(String msg) {
        loading = false;
        if (page == 0) {
            emptyLayout.showError();
        } else {
            // the same page is asked again on the next scroll
            page--;
        }
    }

    @Override
    public void onHotSpotClick(String url) {
        // A hot spot link ends the request like a result. On page 0 the list is still empty, so
        // the empty pane replaces the loading one before the link opens.
        loading = false;
        if (page == 0) {
            emptyLayout.showEmpty();
        }
        ActivityLauncher.openPage(this, url);
    }
}
