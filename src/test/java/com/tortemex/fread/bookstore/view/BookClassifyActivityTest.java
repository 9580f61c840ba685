/*
 * Tests BookClassifyActivity, which is started through ActivityLauncher.startBookClassify from a
 * plain activity and rebuilt from the intent that call queued. It reuses await, bookName and
 * collectTexts from RankActivityTest. One test checks the title, the tabs built from the
 * comma-separated category ids, pages of ten books and switching tabs. The other starts no server
 * and expects the failed state. Each test starts a server only when it needs one, so teardown
 * checks both fields for null.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.bookstore.view.RankActivityTest.await;
import static com.tortemex.fread.bookstore.view.RankActivityTest.bookName;
import static com.tortemex.fread.bookstore.view.RankActivityTest.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookClassifyActivityTest {

    private StandInServer server;
    /**
     * Kept so teardown can destroy whichever activity launch() built.
     */
    private ActivityController<BookClassifyActivity> classify;

    @After
    public void tearDown() {
        if (classify != null) classify.destroy();
        if (server != null) server.stop();
    }

    /**
     * clsIds is a comma-separated id list and isShow a string flag; both travel through the
     * launcher's intent as the app sends them.
     */
    private BookClassifyActivity launch(String clsIds, String titleName, String isShow) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startBookClassify(from, clsIds, titleName, isShow);
        Intent started = shadowOf(from).getNextStartedActivity();
        classify = Robolectric.buildActivity(BookClassifyActivity.class, started).setup();
        return classify.get();
    }

    @Test
    public void theSubCategoriesAreTabsAndTheirBooksComeTenAPage() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        BookClassifyActivity activity = launch("11,12,13", "精选分类", "1");
        RecyclerView list = activity.findViewById(R.id.classify_recycler_view);
        // Waits for a first page of at least ten items and at least one laid-out child before
        // reading rows.
        await(() -> list.getAdapter().getItemCount() >= 10 && list.getChildCount() > 0);

        assertEquals("精选分类", ((TextView) activity.findViewById(R.id.nva_title)).getText().toString());
        List<String> tabs = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.classify_tab_layout), tabs);
        // Three ids give four tabs: a leading all-categories tab, then one per id in the given
        // order.
        assertEquals(Arrays.asList("全部", "Fantasy", "Science Fiction", "Romance"), tabs);
        assertEquals("The Lantern Road", bookName(list.getChildAt(0)));

        // Scrolling to the end appends the next page below the first.
        list.scrollToPosition(9);
        // scrollToPosition(9) reaches the last of the first ten rows, which should request the
        // next page.
        await(() -> list.getAdapter().getItemCount() > 10);
        list.scrollToPosition(0);
        // Back at the top the first book is unchanged, so the new page did not replace the first
        // one.
        await(() -> "The Lantern Road".equals(bookName(list.getChildAt(0))));

        // Another tab shows its own books from the first page again.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.classify_tab_layout)).getChildAt(0)).getChildAt(2)
                .findViewById(R.id.tv_title).performClick();
        // Child 2 of the tab strip is the second category; its own first book shows, so the list
        // reloaded from page one for that id.
        await(() -> list.getChildCount() > 0 && "Salt and Circuit".equals(bookName(list.getChildAt(0))));
    }

    @Test
    public void aFailedFirstPageShowsTheFailedState() throws Exception {
        // No server is started here, so the first page request fails.
        BookClassifyActivity activity = launch("11,12,13", "精选分类", "0");
        EmptyLayout state = activity.findViewById(R.id.empty_layout);

        await(() -> state.getErrorRoot().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, state.getVisibility());
        // The adapter stays empty in the failed state.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.classify_recycler_view)).getAdapter().getItemCount());
    }
}
