/*
 * Runs VipAudioBookActivity against StandInServer and checks its paged list. The first test
 * expects fifteen rows on the first page. It then scrolls until more arrive and compares the total
 * with the VIP audiobooks counted from the catalogue resource, and a tap on the first row must
 * start AlbumDetailActivity. The second hands the adapter its own list and inserts a row at the
 * top; a tap on the old first row must then report its new position and its book. The third makes
 * the list request fail and expects the error view.
 */
package com.tortemex.fread.bookstore.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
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
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VipAudioBookActivityTest {

    private StandInServer server;
    /**
     * Destroyed in stop() after each test; null if the test never opened the activity.
     */
    private ActivityController<VipAudioBookActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    private VipAudioBookActivity open() {
        controller = Robolectric.buildActivity(VipAudioBookActivity.class).setup();
        return controller.get();
    }

    /** The catalogue's VIP audiobooks, as the stand-in server holds them. */
    private static int vipAudiobooks() {
        JsonObject catalogue = JsonParser.parseReader(new InputStreamReader(
                VipAudioBookActivityTest.class.getResourceAsStream("/server/catalogue.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        int n = 0;
        for (JsonElement book : catalogue.getAsJsonArray("audiobooks")) {
            if (book.getAsJsonObject().has("isVip") && book.getAsJsonObject().get("isVip").getAsInt() == 1) n++;
        }
        return n;
    }

    @Test
    public void theListComesFifteenAPageAndATapOpensTheBook() throws Exception {
        VipAudioBookActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.vip_audio_recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The first page holds fifteen rows.
        assertEquals(15, list.getAdapter().getItemCount());

        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() > 15);
        // The total is compared as soon as it passes 15, so the next page must bring every
        // remaining VIP audiobook; with 20 in the catalogue, that page would add 5.
        assertEquals(vipAudiobooks(), list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // Idling after scrolling back lets row 0 be laid out again before getChildAt(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap goes to the book_item_view inside the row, not to the row view itself.
        list.getChildAt(0).findViewById(R.id.book_item_view).performClick();
        assertEquals("com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theListKeepsItsRowsWhenGivenItsOwnListAndATapAfterAnInsertReportsTheTappedBook() throws Exception {
        VipAudioBookActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.vip_audio_recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        BaseRecyclerAdapter<BookStoreCellBean> adapter = (BaseRecyclerAdapter<BookStoreCellBean>) list.getAdapter();
        // The adapter is given the very list it already holds, and the count must still be 15
        // afterwards.
        adapter.setData(adapter.getData());
        assertEquals(15, adapter.getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        // The view is captured before the insert, so it is the row that shows firstBook.
        View firstRow = list.getChildAt(0);
        BookStoreCellBean firstBook = adapter.getData().get(0);
        // Inserting a copy of the fifteenth book at position 0 shifts every row down by one, so
        // the captured row now sits at position 1.
        adapter.insertDataNotify(0, Collections.singletonList(adapter.getData().get(14)));
        shadowOf(Looper.getMainLooper()).idle();
        Object[] tapped = new Object[2];
        // The listener is set after the insert. An array records the values because a lambda can
        // only capture effectively final locals.
        adapter.setOnItemClickListener((view, pos, model) -> {
            tapped[0] = pos;
            tapped[1] = model;
        });
        firstRow.performClick();
        assertEquals(1, tapped[0]);
        // assertSame requires the very object held at position 0 before the insert, not just an
        // equal one.
        assertSame(firstBook, tapped[1]);
    }

    @Test
    public void aServerErrorShowsTheErrorState() throws Exception {
        // Every request to this path now gets a 500 reply with a message.
        server.route("/api/audiobook/vipBookList", request -> StandInServer.Reply.error(500, "服务器繁忙"));
        VipAudioBookActivity activity = open();
        await(() -> activity.findViewById(com.tortemex.android.common.R.id.error_root).getVisibility() == View.VISIBLE);
    }
}
