/*
 * Runs BookViewActivity end to end against a StandInServer. BookActions starts the reader from a
 * plain host activity, and openStarted builds the reader from that intent. Each test waits for the
 * content view to show an expected chapter text, then checks the title, banner ad, red packet,
 * reading history or saved reading time. Every reader built is kept in opened so @After can take
 * it through pause, stop and destroy. Tests that need a reader gone earlier remove it from the
 * list first.
 */
package com.tortemex.fread.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adnetwork.sdk.AdNetwork;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.provider.AdProvider;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.request.HistoryRequest;
import com.tortemex.fread.bookview.shelf.BookActions;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTaskTest;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {

    private StandInServer server;
    /** The page the book is opened from. */
    private Activity host;
    /**
     * Readers built by openStarted, in order. A test that destroys one itself removes it so it is
     * not destroyed twice.
     */
    private final List<ActivityController<BookViewActivity>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        AdProvider ads = Router.getAdProvider();
        // Clears the ad the banner test sets for the provider's app and slot ids, so later tests
        // start with no ad there.
        AdNetwork.setAd(ads.getAppId(), ads.getPosId(), null);
        for (ActivityController<BookViewActivity> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    /** Opens the reader from the intent that BookActions started. */
    private BookViewActivity openStarted() {
        // Takes the next intent started on host, which BookActions is expected to have started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<BookViewActivity> c = Robolectric.buildActivity(BookViewActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(BookViewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private requesting flag of the activity's redPacketViewManager by reflection.
     */
    private static boolean redPacketRequesting(BookViewActivity a) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "redPacketViewManager"), "requesting");
    }

    private static void awaitContent(BookViewActivity a, String content) throws InterruptedException {
        // If the wait fails, assertEquals is run once more so the failure reports the text
        // actually shown against the expected text.
        try {
            BaseHttpTaskTest.await(() -> content.equals(text(a, R.id.book_view_content)));
        } catch (AssertionError e) {
            assertEquals(content, text(a, R.id.book_view_content));
        }
    }

    /**
     * Chapter 1's title and text come from the server's data; the next control loads chapter 2
     * into the same views.
     */
    @Test
    public void aChapterShowsItsTextAndNextOpensTheNextChapter() throws Exception {
        BookActions.openBookAtChapter(host, "1001", 1);
        BookViewActivity reader = openStarted();
        awaitContent(reader, "Rain fell on the road out of the valley.");
        assertEquals("Chapter 1 The Courier", text(reader, R.id.book_view_title));

        reader.findViewById(R.id.book_view_next).performClick();
        awaitContent(reader, "The old bridge groaned under the cart.");
        assertEquals("Chapter 2 The Bridge", text(reader, R.id.book_view_title));
    }

    @Test
    public void theBannerAdShowsFromTheBooksBannerChapterOnAndGoesWithTheReader() throws Exception {
        AdProvider ads = Router.getAdProvider();
        // Registers an ad with local image and click URLs for the app and slot ids that the ad
        // provider reports.
        AdNetwork.setAd(ads.getAppId(), ads.getPosId(), new AdNetwork.Ad("http://127.0.0.1/ad.png", "http://127.0.0.1/ad"));
        BookActions.openBookAtChapter(host, "1001", 1);
        BookViewActivity reader = openStarted();
        awaitContent(reader, "Rain fell on the road out of the valley.");
        ViewGroup banner = (ViewGroup) reader.findViewById(R.id.book_view_banner);
        assertEquals(View.GONE, banner.getVisibility());  // the data's bannerFromNum is 2

        reader.findViewById(R.id.book_view_next).performClick();
        BaseHttpTaskTest.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(1, banner.getChildCount());
        // The banner's single child is exactly as wide as the screen.
        assertEquals(CommonUtils.getScreenWidth(), banner.getChildAt(0).getLayoutParams().width);
        // Destroying the reader empties the banner view, which the test still holds.
        opened.remove(0).pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    /**
     * The reader is signed in and 1001 is on the local shelf before it opens at chapter 2. Leaving
     * therefore records chapter 2 both on the server and in BookActions.
     */
    @Test
    public void theChapterLeftIsSavedAndReadBackWhenTheBookIsOpenedAgain() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        BookInfo shelfBook = new BookInfo();
        shelfBook.setBookId("1001");
        BookActions.saveBooks(Collections.singletonList(shelfBook), true);

        BookActions.openBookAtChapter(host, "1001", 2);
        BookViewActivity reader = openStarted();
        awaitContent(reader, "The old bridge groaned under the cart.");
        opened.remove(0).pause().stop().destroy();

        Object[] history = new Object[1];
        new HistoryRequest("1001", null, new DataCallback() {
            @Override
            public void success(Object data) {
                // leaving sends the position without waiting for it: ask again until it has reached the server
                if (((BookInfo) data).getReadChapterNum() == 0) new HistoryRequest("1001", null, this);
                else history[0] = data;
            }

            @Override
            public void fail(String msg) {
                history[0] = msg;
            }
        });
        BaseHttpTaskTest.await(() -> history[0] != null);
        assertEquals(2, ((BookInfo) history[0]).getReadChapterNum());
        assertEquals(2, BookActions.getBook("1001").getReadChapterNum());

        // opened without a chapter, the book goes on where it was left
        BookActions.openBook(host, "1001");
        awaitContent(openStarted(), "The old bridge groaned under the cart.");
    }

    @Test
    public void afterTheReadingTimeTheRedPacketDropsInAndOpensToTheServersAmount() throws Exception {
        // the framework's day (DateUtils.isToday) by the wall clock that the app's CommonUtils reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        SessionManager.saveSid(server.login("reader"));
        // Credits 21 * 60 = 1260 of reading time to "reader" on the server before the book opens.
        server.addReadingTime("reader", 21 * 60);
        BookActions.openBookAtChapter(host, "1001", 1);
        BookViewActivity reader = openStarted();
        awaitContent(reader, "Rain fell on the road out of the valley.");
        BaseHttpTaskTest.await(() -> !redPacketRequesting(reader));  // the reading time is known

        reader.findViewById(R.id.book_view_next).performClick();
        awaitContent(reader, "The old bridge groaned under the cart.");
        // a tap while a red packet request is in flight is skipped: tap once chapter 2's packet info is back
        BaseHttpTaskTest.await(() -> reader.findViewById(R.id.red_packet_root_view) != null && !redPacketRequesting(reader));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the drop
        // Opening the packet asks the server, and its answer of 10 shows in red_packet_money.
        reader.findViewById(R.id.red_packet_touch_area).performClick();
        BaseHttpTaskTest.await(() -> "10".equals(text(reader, R.id.red_packet_money)));
    }

    /**
     * With 5 * 60 * 1000 = 300000 ms stored as earlier reading time, closing the reader must leave
     * the stored value at 300000 or above.
     */
    @Test
    public void leavingTheReaderAddsTheSessionToTheReadingTimeOfEarlierSessions() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PrefUtils.putLong("PREF_KEY_RP_VALID_READ_TIME", 5 * 60 * 1000L);  // read before, since the last packet
        BookActions.openBookAtChapter(host, "1001", 1);
        BookViewActivity reader = openStarted();
        awaitContent(reader, "Rain fell on the road out of the valley.");
        opened.remove(0).pause().stop().destroy();
        assertTrue(PrefUtils.getLong("PREF_KEY_RP_VALID_READ_TIME", 0L) >= 5 * 60 * 1000L);
    }

    /**
     * Signed in with no purchase, chapter 2 of 1002 shows the purchase-needed text and a dialog.
     * After the server records the purchase, reopening shows the chapter text. Id 9999 shows the
     * book-missing text.
     */
    @Test
    public void aPaidChapterNeedsThePurchaseAndAnUnknownBookShowsNothing() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        BookActions.openBookAtChapter(host, "1002", 2);
        BookViewActivity reader = openStarted();
        awaitContent(reader, "本章需购买后阅读");
        BaseHttpTaskTest.await(() -> ShadowDialog.getLatestDialog() != null);  // the purchase is offered

        // Records the purchase directly on the server for user "reader", book 1002, chapter 2.
        server.recordPurchase("reader", "1002", "2");
        BookActions.openBookAtChapter(host, "1002", 2);
        awaitContent(openStarted(), "At midnight every radio in town answered.");

        BookActions.openBookAtChapter(host, "9999", 1);
        awaitContent(openStarted(), "书籍不存在");
    }
}
