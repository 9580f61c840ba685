/*
 * Shows one leaderboard in a list: LeaderBoardRequest fetches a page for the tab's title ID, and
 * the callback either replaces the rows (page 1) or appends them. The next page number comes from
 * the adapter's page count, so a failed request needs no rollback and the next scroll asks for the
 * same page again. Two flags gate the scroll listener: loading, while a request is out, and
 * hasMore, which a short page clears.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.LeaderBoardRequest;
import com.tortemex.fread.bookstore.view.adapter.RankListAdapter;

import java.util.List;

/**
 * One leaderboard tab of RankActivity: the ranked books of its title, 10 a page; scrolling to the
 * end loads the next page.
 */
public class RankItemFragment extends Fragment {

    private TabTitleIBean title;
    private RankListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean loading;
    /**
     * Starts true so the first scroll after page 1 may load; each answer recomputes it.
     */
    private boolean hasMore = true;

    public static Fragment newInstance(TabTitleIBean title) {
        RankItemFragment fragment = new RankItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("rank_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments exist only when the fragment is built by newInstance, and the title is
        // needed for the adapter and for every request.
        title = (TabTitleIBean) getArguments().getSerializable("rank_title");
        View view = inflater.inflate(R.layout.fy_rank_item_fragment_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rank_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankListAdapter(getActivity(), title.getTitleName());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only when no request is out, more pages remain, rows exist and the last
                // row is on screen.
                if (!loading && hasMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(adapter.getPageCount() + 1);
                }
            }
        });
        loadPage(1);
        return view;
    }

    private void loadPage(final int page) {
        loading = true;
        new LeaderBoardRequest((AppCompatActivity) getActivity(), false, title.getTitleID(), page, new DataCallback() {
            @Override
            public void success(Object obj) {
                loading = false;
                List<BookStoreCellBean> books = obj == null ? null : ((BookRankBean) obj).getContentList();
                // A full page means there may be more: 10 books keeps paging, while 7 books or
                // null stops it.
                hasMore = books != null && books.size() >= 10;
                if (page == 1) {
                    // Page 1 always goes to setItems, null included, while a null later page
                    // leaves the rows as they are.
                    adapter.setItems(books);
                } else if (books != null) {
                    adapter.appendItems(books);
                }
            }

            @Override
            public void fail(String error) {
                loading = false;
            }
        });
    }
}
