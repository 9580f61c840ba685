/*
 * Shows a review and its replies a page at a time. loadPage(1) fills the list, and each pull-up
 * asks for the page after the adapter's current page count. The refresh layout's no-more flag
 * stops the pull-up once a short page arrives.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrevia.common.net.callback.DataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.request.CommentListRequest;
import com.tortemex.fread.bookstore.view.adapter.CommentAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

import java.util.List;

/**
 * 书评详情: the review of the "comment_id_key" extra and its replies, in pages of 10 that load as
 * the list is pulled up. "comment_book_id_key" names the review's book.
 */
public class CommentAndReplyActivity extends FYBaseFragmentActivity {

    /**
     * Sent with every page request together with bookId.
     */
    private String cmId;
    private String bookId;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private CommentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_comment_reply;
    }

    @Override
    protected void initViews() {
        cmId = getIntent().getStringExtra("comment_id_key");
        bookId = getIntent().getStringExtra("comment_book_id_key");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_comments);
        list.setLayoutManager(new LinearLayoutManager(this));
        // not type 0: replies show no reply count and open nothing
        adapter = new CommentAdapter(this, 1);
        list.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-down refresh is off; only pull-up loading is used.
        refreshLayout.setEnableRefresh(false);
        // The next page follows the adapter's page count: with 2 pages loaded, the pull-up asks
        // for page 3.
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(adapter.getPageCount() + 1));
        loadPage(1);
    }

    private void loadPage(final int page) {
        // The boolean is true only for the first page.
        new CommentListRequest(this, page == 1, cmId, bookId, page, new DataCallback() {
            @Override
            public void success(Object result) {
                // The result is used as a list of replies; the size and empty checks below call it
                // directly.
                List<CommetIBean> comments = (List<CommetIBean>) result;
                if (page == 1) {
                    adapter.setComments(comments);
                    // The empty view only covers a first page with no replies; an empty later page
                    // just ends the loading.
                    if (comments.isEmpty()) emptyLayout.showEmpty();
                } else {
                    adapter.addComments(comments);
                }
                refreshLayout.finishLoadMore();
                // A page with fewer than 10 replies is the last: with 7, further pull-ups are
                // turned off.
                refreshLayout.setNoMoreData(comments.size() < 10);
            }

            @Override
            public void fail(String msg) {
                // Marks this load as failed; on a later page the replies already shown stay in the
                // list.
                refreshLayout.finishLoadMore(false);
                if (page == 1) emptyLayout.showError();
            }
        });
    }
}
