/*
 * Exercises AlbumDetailActivity against a StandInServer and a MusicService bound through
 * AudioHarness. open() launches the page for a book id and, for album 2001 only, waits until the
 * chapter list holds all seven rows. row() forces measure and layout on a tall area so
 * RecyclerView children exist to be read or clicked. The tests cover the header texts, chapter
 * locks, the detail tab, taps that open PlayDetailActivity, the shelf, sharing, empty and error
 * states, and buying chapters with coins. Teardown destroys the page before the service and the
 * server.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioHarness;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.android.AppLauncher;
import com.tortemex.fread.bookshelf.view.FYShelfFragment;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    private StandInServer server;
    private ServiceController<MusicService> service;
    private ActivityController<AlbumDetailActivity> controller;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        service = AudioHarness.start(server, ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        // The page is destroyed first, while the service it may be bound to still exists.
        if (controller != null) controller.destroy();
        service.destroy();
        server.stop();
    }

    private AlbumDetailActivity open(String bookId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
                .putExtra("intent_key_book_id", bookId);
        controller = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
        AlbumDetailActivity activity = controller.get();
        // Other ids are not expected to produce seven chapter rows, so waiting on them would only
        // time out.
        if ("2001".equals(bookId)) await(() -> rows(activity) == 7);
        return activity;
    }

    private static int rows(AlbumDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_chapters);
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(AlbumDetailActivity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.rv_chapters);
        // Measuring and laying out by hand makes the RecyclerView create its rows. The 720 by 4000
        // area is tall enough to attach all seven rows of album 2001, so child i matches adapter
        // position i.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(i);
    }

    @Test
    public void theAlbumShowsItsDetailsChaptersWithLocksAndItsDetailTab() throws Exception {
        AlbumDetailActivity activity = open("2001");
        assertEquals("The Lantern Road (Audio)", text(activity.getWindow().getDecorView(), R.id.tv_book_name));
        assertEquals("作者 Mira Hale | 主播 Ruth Ames", text(activity.getWindow().getDecorView(), R.id.tv_author));
        assertEquals("20书币/集", text(activity.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("共7集", text(activity.getWindow().getDecorView(), R.id.tv_chapter_count));
        assertEquals("Chapter 1 The Gate", text(row(activity, 0), R.id.tv_chapter_name));
        // The chapter length registered through AudioHarness is shown as minutes and seconds.
        assertEquals("00:03", text(row(activity, 0), R.id.tv_total_time));
        // Row 2 shows no lock and row 3 does, so chapter 4 is the first locked chapter of album
        // 2001.
        assertEquals(View.INVISIBLE, row(activity, 2).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 3).findViewById(R.id.iv_lock).getVisibility());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After the pager moves to its second page, the detail tab shows the album's description
        // and category.
        assertEquals("The courier's journey, read aloud.", text(activity.getWindow().getDecorView(), R.id.tv_album_desc));
        assertEquals("Fantasy", text(activity.getWindow().getDecorView(), R.id.tv_album_category));
    }

    @Test
    public void anAlbumsDetailWithItsPageSizeCanBeSerialized() throws Exception {
        BookDetailBean detail = new BookDetailBean();
        detail.setExtended(detail.new PageBean());
        detail.getExtended().setPartPageSize(20);
        // Writing to an in-memory stream throws NotSerializableException if anything reachable
        // can't be serialized. PageBean is an inner class, so writing it also writes its enclosing
        // BookDetailBean. The test passes just by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(detail);
    }

    @Test
    public void playPlaysTheFirstChapterAndOpensThePlayer() throws Exception {
        AlbumDetailActivity activity = open("2001");
        // The read button plays chapter 2001-1 and opens the player with that chapter as
        // select_item.
        activity.findViewById(R.id.tv_read_btn).performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("2001-1", ((BookDirectoryBean) player.getSerializableExtra("select_item")).getChapterId());
        await(() -> service.get().getPlayState() == 1);
        // Once playback is under way, the button shows the playing chapter's name on a second
        // line.
        assertEquals("正在收听\nChapter 1 The Gate", text(activity.getWindow().getDecorView(), R.id.tv_read_btn));
    }

    @Test
    public void aLockedChapterIsNotPlayedButOfferedOnThePlayer() throws Exception {
        AlbumDetailActivity activity = open("2001");
        // Row 3 is the locked chapter 4: the player still opens on it, but the play state stays 3
        // instead of reaching 1 as in the play test.
        row(activity, 3).performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("2001-4", ((BookDirectoryBean) player.getSerializableExtra("select_item")).getChapterId());
        assertEquals(3, service.get().getPlayState());
    }

    @Test
    public void addToShelfPutsTheAlbumOnTheShelfOnce() throws Exception {
        AlbumDetailActivity activity = open("2001");
        activity.findViewById(R.id.rl_add_book).performClick();
        // The label change shows the add went through, and the toast checked next is the one shown
        // with it.
        await(() -> "已在书架".equals(text(activity.getWindow().getDecorView(), R.id.tv_add_bookcase)));
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());

        // A second tap on an album that is already on the shelf only produces a different toast.
        activity.findViewById(R.id.rl_add_book).performClick();
        await(() -> "已在书架中".equals(ShadowToast.getTextOfLatestToast()));

        // The shelf runs in AppLauncher.FragmentHost with FYShelfFragment named by the fragment
        // extra; its single item must open the album page again with id 2001.
        ActivityController<AppLauncher.FragmentHost> shelf = Robolectric.buildActivity(AppLauncher.FragmentHost.class,
                new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                        .putExtra("fragment", FYShelfFragment.class.getName())).setup();
        RecyclerView books = shelf.get().findViewById(com.tortemex.android.R.id.shelf_recycler_view);
        // The list must hold exactly the one album and have bound its view holder before that
        // holder can be clicked.
        await(() -> books.getAdapter().getItemCount() == 1 && books.findViewHolderForAdapterPosition(0) != null);
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(shelf.get()).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("intent_key_book_id"));
        // Torn down here because @After only handles the page's controller.
        shelf.pause().stop().destroy();
    }

    @Test
    public void shareShowsTheAlbumsShareSheet() throws Exception {
        AlbumDetailActivity activity = open("2001");
        activity.findViewById(R.id.iv_share).performClick();
        // The share sheet's title id comes from the common module's R, not the audio module's.
        int title = com.tortemex.android.common.R.id.share_title_tv;
        // Requiring the title view as well as a dialog makes sure the latest dialog is the share
        // sheet.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(title) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("The Lantern Road (Audio)", text(sheet.getWindow().getDecorView(), com.tortemex.android.common.R.id.share_title_tv));
    }

    @Test
    public void anUnknownAlbumShowsNoBookAndAServerErrorTheRetryState() throws Exception {
        AlbumDetailActivity activity = open("9999");
        // An album id the server doesn't know makes the common empty view visible with its text.
        await(() -> activity.findViewById(com.tortemex.android.common.R.id.empty_root).getVisibility() == View.VISIBLE);
        assertEquals("没有找到这本书", text(activity.getWindow().getDecorView(), com.tortemex.android.common.R.id.tv_empty));
        // Destroyed by hand because open() replaces controller for the second page.
        controller.destroy();

        // Routing bookDetail to a 500 error makes the detail request fail, which must show
        // error_root instead of the empty view. The id 2001x is not 2001, so open() does not wait
        // for chapters.
        server.route("/api/audiobook/bookDetail", request -> StandInServer.Reply.error(500, "服务器繁忙"));
        AlbumDetailActivity failed = open("2001x");
        await(() -> failed.findViewById(com.tortemex.android.common.R.id.error_root).getVisibility() == View.VISIBLE);
    }

    @Test
    public void subscribeSellsTheNextLockedChaptersForCoinsAndPlaysTheFirst() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        // The price label reads 20 per episode, so the three-episode option costs 60, within the
        // 100 credited.
        server.creditCoins("reader", 100);
        AlbumDetailActivity activity = open("2001");
        activity.findViewById(R.id.rl_subscribe_view).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_buy_options) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.rv_buy_options);
        // As in row(), the options list is laid out by hand so that its children exist.
        options.measure(0, 0);
        options.layout(0, 0, 600, 1000);
        assertEquals(3, options.getAdapter().getItemCount());
        // Option 1 buys the next three locked chapters, 4 to 6, which are rows 3 to 5.
        assertEquals("后3集", text(options.getChildAt(1), R.id.tv_title));
        options.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_buy_confirm).performClick();

        await(() -> service.get().getPlayState() == 1);
        // After the purchase the service plays the first chapter bought, 2001-4.
        assertEquals("2001-4", service.get().getCurrentChapter(activity).getChapterId());
        // Row 5 (chapter 6) loses its lock once the list refreshes, while row 6 (chapter 7) keeps
        // it, so exactly three chapters were sold.
        await(() -> row(activity, 5).findViewById(R.id.iv_lock).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(activity, 6).findViewById(R.id.iv_lock).getVisibility());
    }

    @Test
    public void subscribeWithoutCoinsIsRefusedAndAGuestIsSentToLogin() throws Exception {
        // No sid is saved yet, so subscribing as a guest opens LoginActivity instead of the buy
        // dialog.
        AlbumDetailActivity guest = open("2001");
        guest.findViewById(R.id.rl_subscribe_view).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();

        SessionManager.saveSid(server.login("reader"));
        // Logged in but with no coins credited, confirming the default option brings the balance
        // toast and playback never reaches state 1.
        AlbumDetailActivity activity = open("2001");
        activity.findViewById(R.id.rl_subscribe_view).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_confirm).performClick();
        await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(service.get().getPlayState() != 1);
    }
}
