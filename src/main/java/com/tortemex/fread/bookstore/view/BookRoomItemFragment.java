/*
 * Shows one room title's rooms and loads more as the user scrolls. The shared state is page,
 * loading and hasMore: loadPage sets loading, a successful answer sets page, and showRooms sets
 * hasMore. The scroll listener reads all three to decide when to ask for the next page. Page 1
 * either comes from the activity's first answer or from its own request.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.BookRoomRequest;
import com.tortemex.fread.bookstore.view.adapter.BookRoomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of BookRoomActivity: the rooms of its title in a three-column grid, 16 a page. The
 * selected title shows the rooms that came with the titles; the others load their own. Scrolling
 * to the end loads the next page.
 */
public class BookRoomItemFragment extends Fragment {

    /**
     * The title's class id, sent with every page request; it is empty when the position has no
     * title.
     */
    private String clsID;
    private BookRoomAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * The last page shown. It changes only on success, so a failed page is asked for again on the
     * next scroll.
     */
    private int page;
    /**
     * onScrolled fires many times during a scroll; this flag allows only one request at a time.
     */
    private boolean loading;
    /**
     * Set by showRooms: a full page of 16 means more may follow.
     */
    private boolean hasMore;

    /**
     * The whole answer is put in the arguments, so the fragment can rebuild its page from them
     * when it is recreated.
     */
    public static Fragment newInstance(BookRoomDataBean roomData, int position) {
        BookRoomItemFragment fragment = new BookRoomItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("room_data", roomData);
        args.putInt("room_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BookRoomDataBean roomData = (BookRoomDataBean) getArguments().getSerializable("room_data");
        int position = getArguments().getInt("room_position");
        List<TabTitleIBean> titles = roomData.getTitleItems();
        // A position past the end of the titles, or a null title list, leaves title null; the page
        // then shows the preloaded rooms with no title name.
        TabTitleIBean title = titles == null || titles.size() <= position ? null : titles.get(position);
        clsID = title == null ? "" : title.getClsID();
        View view = inflater.inflate(R.layout.fy_book_room_fragment_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.room_recycler_view);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookRoomAdapter(getActivity(), title == null ? "" : title.getTitleName());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when the last item is visible. With 16 rooms, last visible
                // position 15 >= 16 - 1, so page 2 is asked for.
                if (!loading && hasMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        // The selected title's rooms, or any page without a title, already came with the
        // activity's answer, so no request is sent.
        if (title == null || "1".equals(title.getSelect())) {
            page = 1;
            showRooms(roomData.getContentList());
        } else {
            loadPage(1);
        }
        return view;
    }

    private void loadPage(final int nextPage) {
        loading = true;
        new BookRoomRequest((AppCompatActivity) getActivity(), false, clsID, nextPage, new DataCallback() {
            @Override
            public void success(Object data) {
                loading = false;
                // Set before showRooms, which checks page to choose between replacing and
                // appending.
                page = nextPage;
                showRooms(data == null ? null : ((BookRoomDataBean) data).getContentList());
            }

            @Override
            public void fail(String msg) {
                loading = false;
            }
        });
    }

    private void showRooms(List<BookRoomIBean> rooms) {
        // Exactly 16 rooms on page 1 keeps loading on; 10 rooms means the end, so the scroll
        // listener stops asking.
        hasMore = rooms != null && rooms.size() >= 16;
        if (page == 1) {
            // Page 1 replaces the grid with a copy of the list, or with an empty list when it is
            // null.
            adapter.setRooms(rooms == null ? new ArrayList<BookRoomIBean>() : new ArrayList<>(rooms));
        } else if (rooms != null) {
            // Later pages append; a null page adds nothing and has already set hasMore to false.
            adapter.appendRooms(rooms);
        }
    }
}
