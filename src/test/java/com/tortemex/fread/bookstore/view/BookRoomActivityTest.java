/*
 * Tests BookRoomActivity's room tabs against a StandInServer. It checks each room tile's count
 * against /server/catalogue.json, read from the test classpath. The first test waits for the room
 * grid inside the ViewPager to bind and compares each tile's count with booksOf for its name. It
 * also checks that a tap opens BookClassifyActivity with category ids. The second test stops the
 * server before launch and expects the shared error root.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BookRoomActivityTest {

    private StandInServer server;
    /**
     * Null until a test builds the activity; teardown destroys it only then.
     */
    private ActivityController<BookRoomActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    /** The number of catalogue books of a category, as the stand-in server holds them. */
    private static int booksOf(String category) {
        // Read as UTF-8 so non-ASCII category names compare correctly with the tile text.
        JsonObject catalogue = JsonParser.parseReader(new InputStreamReader(
                BookRoomActivityTest.class.getResourceAsStream("/server/catalogue.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        int n = 0;
        for (JsonElement book : catalogue.getAsJsonArray("books")) {
            // Counts only books whose category equals the room name exactly; a name that matches
            // nothing gives 0.
            if (category.equals(book.getAsJsonObject().get("category").getAsString())) n++;
        }
        return n;
    }

    /**
     * A view that is not inflated yet counts as not shown, so polling can start before it exists.
     */
    private static boolean shows(BookRoomActivity activity, int rootId) {
        View root = activity.findViewById(rootId);
        return root != null && root.getVisibility() == View.VISIBLE;
    }

    @Test
    public void theRoomTabsShowEachRoomWithItsBookCount() throws Exception {
        controller = Robolectric.buildActivity(BookRoomActivity.class).setup();
        BookRoomActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.id_viewPager);
        // The grid is inside a ViewPager page and may not exist until that page is created, so the
        // wait checks for the view before its children.
        await(() -> activity.findViewById(R.id.room_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.room_recycler_view)).getChildCount() > 0);

        // Two pager pages are expected.
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView grid = activity.findViewById(R.id.room_recycler_view);
        // At least four room tiles must be laid out.
        assertTrue(grid.getChildCount() >= 4);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            String room = ((TextView) tile.findViewById(R.id.tv_book_type)).getText().toString();
            // Each tile shows its count between the characters 共 and 本, so a room with 5 books
            // reads 共5本.
            assertEquals("共" + booksOf(room) + "本", ((TextView) tile.findViewById(R.id.tv_book_num)).getText().toString());
        }

        grid.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookClassifyActivity.class.getName(), page.getComponent().getClassName());
        // The tapped room passes a non-empty intent_key_cls_ids extra to the classify screen.
        assertTrue(page.getStringExtra("intent_key_cls_ids").length() > 0);
    }

    @Test
    public void withoutAServerTheErrorStateShows() throws Exception {
        // Stopping the server before launch makes the first request fail; server is nulled so
        // teardown skips it.
        server.stop();
        server = null;
        controller = Robolectric.buildActivity(BookRoomActivity.class).setup();
        BookRoomActivity activity = controller.get();
        // Polled through shows(), which tolerates error_root being absent while loading.
        await(() -> shows(activity, com.tortemex.android.common.R.id.error_root));
    }
}
