/*
 * Drives FinishBookActivity against StandInServer, passing the channel id in the "intent_key_id"
 * extra. For a known id, the first row must be view type 1 and the second the "all finished"
 * summary of type 10. Every later row must be a book of type 6, and the summary's count must equal
 * the number of those rows. An id the server does not know must end with the shared error view
 * visible.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FinishBookActivityTest {

    private StandInServer server;
    /**
     * Kept so stop() can destroy the activity after each test; it stays null when a test never
     * opened one.
     */
    private ActivityController<FinishBookActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        // The activity is destroyed first and the server stopped second; each is null-checked,
        // since either may not have been created.
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    private FinishBookActivity open(String id) {
        controller = Robolectric.buildActivity(FinishBookActivity.class,
                new Intent().putExtra("intent_key_id", id)).setup();
        return controller.get();
    }

    @Test
    public void theFinishedPageShowsTheBannerTheAllFinishedRowAndOneRowPerBook() throws Exception {
        FinishBookActivity activity = open("1");
        RecyclerView list = activity.findViewById(R.id.finish_recycler_view);
        // A child count above one makes sure row 1 is laid out before getChildAt(1) reads it.
        await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 1);

        RecyclerView.Adapter rows = list.getAdapter();
        assertEquals(1, rows.getItemViewType(0));
        assertEquals(10, rows.getItemViewType(1));
        // The two header rows are subtracted: with 7 items there are 5 books, and the right label
        // must then read "共5本".
        int books = rows.getItemCount() - 2;
        assertTrue(books > 0);
        for (int i = 2; i < rows.getItemCount(); i++) assertEquals(6, rows.getItemViewType(i));
        View allFinished = list.getChildAt(1);
        assertEquals("全部完本", ((TextView) allFinished.findViewById(R.id.tv_left_desc)).getText().toString());
        assertEquals("共" + books + "本", ((TextView) allFinished.findViewById(R.id.tv_right_desc)).getText().toString());

        allFinished.performClick(); // its page (fread://fyreader?type=finishBookList) has not joined: nothing opens
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnknownChannelShowsTheErrorState() throws Exception {
        FinishBookActivity activity = open("nine");
        // The test passes once error_root becomes VISIBLE for the id "nine".
        await(() -> activity.findViewById(com.tortemex.android.common.R.id.error_root).getVisibility() == View.VISIBLE);
    }
}
