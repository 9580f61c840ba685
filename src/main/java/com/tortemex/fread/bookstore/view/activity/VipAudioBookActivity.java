/*
 * Pages VIP audiobooks in a three-column grid through VipAudioPresenter, which reports back
 * through showList and showError. loadPage records the page and sets loading before it asks the
 * presenter, and each callback clears loading. hasMore is recomputed from every list that arrives,
 * and the scroll listener asks for page + 1 only while hasMore is true and no request is out. Page
 * 1 drives the empty, error and loading panes; later pages only append, or on failure step the
 * page back.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.presenter.VipAudioPresenter;
import com.tortemex.fread.bookstore.view.contract.VipAudioView;
import com.tortemex.fread.bookstore.view.widget.VAudioSmallView;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP audiobooks, 15 a page in three columns; scrolling to the end loads the next page. A tap on a
 * book opens its link, as the store's audio cells do.
 */
public class VipAudioBookActivity extends FYBaseFragmentActivity implements VipAudioView {

    /**
     * Built with the activity as its view and handed to the base class through createPresenters.
     */
    private final VipAudioPresenter presenter = new VipAudioPresenter(this);
    private BaseRecyclerAdapter<BookStoreCellBean> adapter;
    private GridLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private int page;
    private boolean loading;
    /**
     * False until the first list arrives, so no scroll can load before page 1 answers.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_audio_book_layout;
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{presenter};
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_vip_audio_book_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vip_audio_recycler_view);
        // Three cells to a row, so a full page of 15 fills five rows.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<BookStoreCellBean>(this, R.layout.fy_vip_audio_item_layout,
                new ArrayList<BookStoreCellBean>()) {
            @Override
            public void convert(RecyclerView.ViewHolder helper, BookStoreCellBean item, int position) {
                ((VAudioSmallView) helper.itemView.findViewById(R.id.book_item_view))
                        .setBookStoreCellBean(VipAudioBookActivity.this, item);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && hasMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Example: after page 1 returned 15 books, reaching the last cell requests
                    // page 2.
                    loadPage(page + 1);
                }
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // A retry restarts from page 1, which replaces the grid on success.
                loadPage(1);
            }
        });
        emptyLayout.showLoading();
        loadPage(1);
    }

    private void loadPage(int nextPage) {
        page = nextPage;
        loading = true;
        presenter.loadVipAudioBooks(nextPage);
    }

    @Override
    public void showList(String action, List list) {
        loading = false;
        // A full page suggests more: 15 items keeps paging, while 14 or fewer, or null, stops it.
        hasMore = list != null && list.size() >= 15;
        if (page == 1) {
            // An empty first page leaves the adapter as it was and shows only the empty pane.
            if (list == null || list.isEmpty()) {
                emptyLayout.showEmpty();
                return;
            }
            adapter.setData(list);
            emptyLayout.hideAll();
        } else if (list != null) {
            adapter.appendData(list);
        }
    }

    @Override
    public void showError(String action, int code, String msg) {
        loading = false;
        if (page == 1) {
            emptyLayout.showError();
        } else {
            // Steps back so the next scroll asks for the failed page again; page 1 keeps its value
            // for the retry click.
            page--;
        }
    }
}
