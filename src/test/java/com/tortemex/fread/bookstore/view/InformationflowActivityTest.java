/*
 * Runs InformationflowActivity against StandInServer and checks its feed. The main test waits for
 * the first page, then scrolls until the adapter stops loading. It binds single rows through
 * row(...), so rows off screen can be inspected: item 0 has type 1, item 7 is a three-image row of
 * type 3, and position 8 is the footer with type 153. A route override makes the hot-spot request
 * answer with code 183 and a link, and an activity carrying that link must start. With the server
 * stopped, the error view must appear.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.adapter.InformationFlowAdapter;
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
public class InformationflowActivityTest {

    private StandInServer server;
    private ActivityController<InformationflowActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    private InformationflowActivity open() {
        controller = Robolectric.buildActivity(InformationflowActivity.class).setup();
        return controller.get();
    }

    /** Binds row position of the feed as the list would, and returns its view. */
    private static View row(RecyclerView list, int position) {
        InformationFlowAdapter adapter = (InformationFlowAdapter) list.getAdapter();
        // Creating and binding a fresh holder means the row need not be on screen; the view
        // returned is not attached to list.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theFeedShowsOneAndThreeImageItemsWithCommentsAndLoadsMoreToTheEnd() throws Exception {
        InformationflowActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.information_flow_recycler_view);
        InformationFlowAdapter adapter = (InformationFlowAdapter) list.getAdapter();
        // At least five items means the first page is in.
        await(() -> adapter.getData().size() >= 5);

        await(() -> {
            // The scroll sits inside the condition, so every check scrolls to the bottom again and
            // can trigger the next page; the condition holds once the adapter reports it is not
            // loading.
            list.scrollBy(0, 10000);
            return !adapter.isLoading();
        });
        // The data holds 8 items, yet position 8 still has a view type: the adapter shows one row
        // more than its data, and that row is the footer.
        assertEquals(8, adapter.getData().size());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(7));
        assertEquals(153, adapter.getItemViewType(8));

        View big = row(list, 0);
        assertEquals("书城快讯", ((TextView) big.findViewById(R.id.tv_information_author)).getText().toString());
        // The comment count is shown with "评" after the number, so 128 becomes "128评".
        assertEquals("128评", ((TextView) big.findViewById(R.id.tv_information_comment)).getText().toString());
        View three = row(list, 7);
        assertEquals("历史频道", ((TextView) three.findViewById(R.id.tv_information_author)).getText().toString());
        assertEquals("41评", ((TextView) three.findViewById(R.id.tv_information_comment)).getText().toString());
        for (int id : new int[]{R.id.iv_information_image_1, R.id.iv_information_image_2, R.id.iv_information_image_3}) {
            assertEquals(View.VISIBLE, three.findViewById(id).getVisibility());
        }
        View footer = row(list, 8);
        // At the end of the feed, the footer shows its loading-over view and hides the loading
        // view entirely.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.information_flow_loading_over).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.information_flow_loading_loading).getVisibility());
    }

    @Test
    public void code183OpensTheLinkTheServerSends() throws Exception {
        // route replaces the answer for this path; the server is started afresh per test, so the
        // override lasts for this test only. Reply's first argument is the code named in the test,
        // and the second is the link expected in the started intent.
        server.route("/api/bookstore/hotSpot",
                request -> new StandInServer.Reply(183, "https://books.example/hot/today.shtml", null));
        InformationflowActivity activity = open();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent page = shadowOf(activity).getNextStartedActivity();
        // The link is matched against the string form of all extras, so the test does not depend
        // on which extra key carries it.
        assertTrue(String.valueOf(page.getExtras()).contains("https://books.example/hot/today.shtml"));
    }

    @Test
    public void withoutAServerTheErrorStateShows() throws Exception {
        // The server is stopped before the activity opens, so its very first request fails.
        server.stop();
        server = null;
        InformationflowActivity activity = open();
        await(() -> activity.findViewById(com.tortemex.android.common.R.id.error_root).getVisibility() == View.VISIBLE);
    }
}
