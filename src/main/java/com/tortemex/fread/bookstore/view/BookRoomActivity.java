/*
 * Loads the list of book-room titles and rooms once, then shows one tab page per title under a tab
 * strip. The empty layout covers the page while loading, on failure and on an empty answer, and a
 * tap on it runs the same load again. On success the tab strip and the pager adapter both get the
 * same BookRoomDataBean.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.indicator.TabIndicatorBinder;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.request.BookRoomRequest;
import com.tortemex.fread.bookstore.view.adapter.BookRoomPagerAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Book rooms: one tab page per room title from the server, each a grid of rooms.
 */
public class BookRoomActivity extends FYBaseFragmentActivity {

    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private EmptyLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_room_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_book_room_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabIndicator = (MagicIndicator) findViewById(R.id.id_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_viewPager);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty or error view retries the whole load.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoomData();
            }
        });
        loadRoomData();
    }

    /**
     * Asks for page 1 with an empty class id, which brings the titles together with the rooms of
     * the selected title.
     */
    private void loadRoomData() {
        emptyLayout.showLoading();
        new BookRoomRequest(this, true, "", 1, new DataCallback() {
            @Override
            public void success(Object data) {
                // A null answer counts as no rooms; the tab strip and pager are left untouched.
                if (data == null) {
                    emptyLayout.showEmpty();
                    return;
                }
                emptyLayout.hideAll();
                BookRoomDataBean roomData = (BookRoomDataBean) data;
                boolean hasTitles = roomData.getTitleItems() != null && !roomData.getTitleItems().isEmpty();
                // A 35dp strip when there are titles; with none it shrinks to 1dp instead of
                // taking tab space.
                tabIndicator.getLayoutParams().height = CommonUtils.dpToPx(hasTitles ? 35f : 1f);
                new TabIndicatorBinder().bindTabIndicator(BookRoomActivity.this, tabIndicator, viewPager,
                        roomData.getTitleItems());
                // Each page gets the whole answer and picks out its own title by position in
                // BookRoomItemFragment.
                viewPager.setAdapter(new BookRoomPagerAdapter(getSupportFragmentManager(), roomData));
            }

            @Override
            public void fail(String msg) {
                emptyLayout.showError();
            }
        });
    }
}
