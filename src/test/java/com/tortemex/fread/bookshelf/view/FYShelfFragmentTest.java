/*
 * Tests FYShelfFragment hosted in AppLauncher.FragmentHost, which receives the fragment's class
 * name in the "fragment" extra. Shelf books are seeded in the local BookShelfDao before start().
 * Chapter totals and read history come from a StandInServer started at ApiConfig's base URL. The
 * tests await until the RecyclerViews bind, then click cells and check the started intents, the
 * remove dialog, update badges and the history list's visibility. The controller is kept in a
 * field so teardown can pause, stop and destroy the host before stopping the server.
 */
package com.tortemex.fread.bookshelf.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.android.AppLauncher;
import com.tortemex.android.R;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.commonlib.db.BookShelfDao;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.ShelfEndpoints;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FYShelfFragmentTest {

    private StandInServer server;
    /**
     * Null until start() runs; teardown checks it, so a test that fails earlier still stops the
     * server.
     */
    private ActivityController<AppLauncher.FragmentHost> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Sets only the fields these tests read: id, name, and the stored chapter total that the badge
     * test compares with the server's.
     */
    private static BookInfo book(String id, String name, int chapters) {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        book.setBookName(name);
        book.setChapterTotalSize(chapters);
        return book;
    }

    private View start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", FYShelfFragment.class.getName());
        controller = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
        // The content root holds the fragment's views once setup() has run.
        return controller.get().findViewById(android.R.id.content);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not yet laid out, so callers
     * first await a bound holder.
     */
    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void storedBooksShowATapOpensTheReaderAndARemovedOneLeaves() throws Exception {
        // Both books are stored before the fragment starts, so its first load finds them.
        new BookShelfDao().insertBooks(Arrays.asList(book("1001", "The Lantern Road", 3), book("1002", "Salt and Circuit", 2)), true);
        View root = start();
        RecyclerView list = root.findViewById(R.id.shelf_recycler_view);
        // Waits for the count and for a bound holder at position 1, since the adapter can report 2
        // items before the rows are laid out.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        cell(list, 0).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), opened.getComponent().getClassName());
        String first = ((TextView) cell(list, 0).findViewById(R.id.shelf_book_name)).getText().toString();
        // The test fixes no sort order, so the expected id is taken from whichever name sits in
        // row 0.
        String id = "The Lantern Road".equals(first) ? "1001" : "1002";
        assertEquals(id, opened.getBundleExtra("BookActivity").getString("bookId"));

        // A long press shows a confirm dialog; its positive button must remove the book from both
        // the list and the DAO.
        cell(list, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 1 && new BookShelfDao().queryBook(id) == null);
    }

    @Test
    public void aBookGetsABadgeWhenTheServerHasMoreChaptersThanStored() throws Exception {
        // 1001 has 3 chapters on the server, 1002 has 2
        new BookShelfDao().insertBooks(Arrays.asList(book("1001", "The Lantern Road", 1), book("1002", "Salt and Circuit", 2)), true);
        View root = start();
        RecyclerView list = root.findViewById(R.id.shelf_recycler_view);
        // Polls until either row shows a badge, because the server comparison can finish after the
        // rows first bind; rows are then matched by name, not position.
        await(() -> list.findViewHolderForAdapterPosition(1) != null
                && (cell(list, 0).findViewById(R.id.shelf_book_update).getVisibility() == View.VISIBLE
                || cell(list, 1).findViewById(R.id.shelf_book_update).getVisibility() == View.VISIBLE));
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) cell(list, i).findViewById(R.id.shelf_book_name)).getText().toString();
            int badge = cell(list, i).findViewById(R.id.shelf_book_update).getVisibility();
            // The book name is the assertion message, so a failure tells which row had the wrong
            // badge.
            assertEquals(name, "The Lantern Road".equals(name) ? View.VISIBLE : View.GONE, badge);
        }
    }

    @Test
    public void theHistoryListsTheLastReadFirstAndBackClosesIt() throws Exception {
        // History needs a session, so a sid from the server's login is saved first.
        SessionManager.saveSid(server.login("reader"));
        ShelfEndpoints.recordRead(server, "reader", "1001", 1);
        // 1002 is recorded last, at chapter 2, so it is expected at the top of the history.
        ShelfEndpoints.recordRead(server, "reader", "1002", 2);
        View root = start();
        RecyclerView history = root.findViewById(R.id.shelf_history_list);

        root.findViewById(R.id.shelf_history_entry).performClick();
        await(() -> history.getVisibility() == View.VISIBLE && history.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Salt and Circuit", ((TextView) cell(history, 0).findViewById(R.id.shelf_history_name)).getText().toString());
        // The line pairs the last-read chapter, 2, with the book's total of 2.
        assertEquals("读到第2章 / 共2章", ((TextView) cell(history, 0).findViewById(R.id.shelf_history_chapter)).getText().toString());
        cell(history, 0).performClick();
        // Tapping a history row passes the recorded chapter to the reader inside the BookActivity
        // bundle.
        assertEquals(2, shadowOf(controller.get()).getNextStartedActivity().getBundleExtra("BookActivity").getInt("chapterNum"));

        // The host holds only the shelf fragment, so index 0 is it.
        FYShelfFragment fragment = (FYShelfFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // true means the back press was consumed by closing the open history list.
        assertTrue(fragment.handleBack());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void aGuestsHistoryOpensTheLoginScreen() throws Exception {
        // Without a sid the history entry must open LoginActivity instead of the list.
        SessionManager.clearSid();
        View root = start();
        root.findViewById(R.id.shelf_history_entry).performClick();
        await(() -> {
            // peekNextStartedActivity leaves the intent queued, so every poll sees the same start.
            Intent next = shadowOf(controller.get()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(View.GONE, root.findViewById(R.id.shelf_history_list).getVisibility());
    }
}
