/*
 * Tests PlayDetailActivity with a StandInServer and a MusicService bound through AudioHarness.
 * open() launches the player the way the app does, through ActivityLauncher.openPlayDetailById
 * from a plain Activity, and waits until the service holds album 2001's seven chapters. choose()
 * opens the chapter-list dialog and taps a row, and play() advances the main looper clock so the
 * shadow player reaches a chapter's end. The tests cover the controls, moving on at a chapter's
 * end, the this-chapter timer, selling a locked chapter, the guest redirect to login and the mini
 * player on other pages.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioHarness;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.audiobooklib.launcher.ActivityLauncher;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayDetailActivityTest {

    private StandInServer server;
    private ServiceController<MusicService> service;
    private ActivityController<PlayDetailActivity> controller;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        service = AudioHarness.start(server, ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        service.destroy();
        server.stop();
    }

    /** The player opened on album 2001 by its id (ActivityLauncher.openPlayDetailById). */
    private PlayDetailActivity open() throws Exception {
        // The host Activity exists only so openPlayDetailById has something to start the player
        // from; the Intent it records then builds the real page.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityLauncher.openPlayDetailById(from, "2001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(PlayDetailActivity.class, intent).setup();
        // The service loads the chapters from the id, so the page is only usable once all seven
        // are there.
        await(() -> service.get().getDirectoryList().size() == 7);
        return controller.get();
    }

    private static String text(PlayDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps row i of the chapter list. */
    private static void choose(PlayDetailActivity activity, int i) {
        activity.findViewById(R.id.tv_chapter_list).performClick();
        // The chapter list lives in a dialog; its RecyclerView is laid out by hand so that row i
        // exists and stands for chapter i+1.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_play_list);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        list.getChildAt(i).performClick();
    }

    private static void play(long seconds) {
        // Moving the main looper clock forward lets ShadowMediaPlayer play that many seconds. For
        // example, play(4) runs past a chapter registered as 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theControlsPlayPauseMoveSeekChangeSpeedAndSetTheTimer() throws Exception {
        PlayDetailActivity activity = open();
        choose(activity, 0);
        await(() -> "暂停".equals(text(activity, R.id.tv_play)));
        assertEquals("Chapter 1 The Gate", text(activity, R.id.tv_play_chapter));
        assertEquals("00:03", text(activity, R.id.tv_total_time));

        activity.findViewById(R.id.tv_next).performClick();
        await(() -> "Chapter 2 The Courier".equals(text(activity, R.id.tv_play_chapter)) && "暂停".equals(text(activity, R.id.tv_play)));
        activity.findViewById(R.id.tv_previous).performClick();
        await(() -> "Chapter 1 The Gate".equals(text(activity, R.id.tv_play_chapter)) && service.get().getPlayState() == 1);

        SeekBar seek = activity.findViewById(R.id.sb_progress);
        // setProgress on its own doesn't seek; the page acts on onStopTrackingTouch, and idling
        // delivers the seek so getProgress reads 2.
        seek.setProgress(2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.get().getProgress());

        activity.findViewById(R.id.tv_speed).performClick();
        // One tap on a freshly opened player's speed control gives 1.25X.
        assertEquals("1.25X", text(activity, R.id.tv_speed));

        activity.findViewById(R.id.tv_timer).performClick();
        // The timer choices reuse the rv_play_list id inside their own dialog.
        RecyclerView timers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_play_list);
        timers.measure(0, 0);
        timers.layout(0, 0, 720, 4000);
        // Timer row 2 sets a countdown shown as 15:00; the next test uses row 1, the this-chapter
        // choice.
        timers.getChildAt(2).performClick();
        assertEquals("15:00", text(activity, R.id.tv_timer));

        activity.findViewById(R.id.tv_play).performClick();
        assertEquals("播放", text(activity, R.id.tv_play));
        // Tapping tv_play again switches its label and leaves the service in state 3.
        assertEquals(3, service.get().getPlayState());
    }

    @Test
    public void aChapterThatEndsGoesOnToTheNextUnlessTheTimerSaysThisChapter() throws Exception {
        PlayDetailActivity activity = open();
        choose(activity, 0);
        await(() -> service.get().getPlayState() == 1);
        // Four seconds passes chapter 1's three-second length, so the service moves to chapter 2
        // and reaches state 1 again.
        play(4);
        await(() -> "Chapter 2 The Courier".equals(text(activity, R.id.tv_play_chapter)) && service.get().getPlayState() == 1);

        activity.findViewById(R.id.tv_timer).performClick();
        RecyclerView timers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_play_list);
        timers.measure(0, 0);
        timers.layout(0, 0, 720, 4000);
        timers.getChildAt(1).performClick();
        // With the this-chapter timer set, five more seconds run chapter 2 out. The service ends
        // in state 3 with chapter 2001-3 current, instead of playing on, and the timer label
        // resets.
        play(5);
        await(() -> service.get().getPlayState() == 3);
        assertEquals("2001-3", service.get().getCurrentChapter(activity).getChapterId());
        assertEquals("定时", text(activity, R.id.tv_timer));
    }

    @Test
    public void aLockedChapterIsSoldForCoinsAndThenPlays() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        // 30 coins cover one chapter at the album's price of 20.
        server.creditCoins("reader", 30);
        PlayDetailActivity activity = open();
        // Row 3 is the locked chapter 4, so tapping it opens the buy dialog instead of playing.
        choose(activity, 3);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Chapter 4 The Ferry", ((TextView) dialog.findViewById(R.id.tv_buy_title)).getText().toString());
        dialog.findViewById(R.id.tv_buy_confirm).performClick();

        await(() -> "Chapter 4 The Ferry".equals(text(activity, R.id.tv_play_chapter)) && service.get().getPlayState() == 1);
        // Only chapter 4 was bought, and the fifth chapter's getIsPay is expected to stay false.
        assertEquals(false, service.get().getDirectoryList().get(4).getIsPay());
    }

    @Test
    public void aGuestReachingALockedChapterAwayFromThePlayerIsSentToLogin() throws Exception {
        PlayDetailActivity activity = open();
        choose(activity, 2);
        await(() -> service.get().getPlayState() == 1);
        // Destroying the page leaves the service playing with no player open, and nulling
        // controller keeps @After from destroying it twice.
        controller.destroy();
        controller = null;
        // Chapter 3 runs out and the next chapter, 4, is locked. With no page open and no sid
        // saved, the service starts LoginActivity from the application.
        play(4);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK, and the next assert
        // shows exactly one Intent was started.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, service.get().getPlayState());
    }

    @Test
    public void theMiniPlayerShowsOnOtherPagesWhilePlayingAndNotOnThePlayer() throws Exception {
        PlayDetailActivity activity = open();
        choose(activity, 0);
        await(() -> service.get().getPlayState() == 1);
        // floatLayout is hidden on the player itself and, next, on the album page.
        assertEquals(View.GONE, activity.floatLayout.getVisibility());
        ActivityController<AlbumDetailActivity> album = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)).setup();
        assertEquals(View.GONE, album.get().floatLayout.getVisibility());
        ActivityController<com.tortemex.fread.bookstore.view.RankActivity> other =
                Robolectric.buildActivity(com.tortemex.fread.bookstore.view.RankActivity.class).setup();
        // RankActivity shows floatLayout while the service plays, and tapping it opens the player.
        assertEquals(View.VISIBLE, other.get().floatLayout.getVisibility());
        other.get().floatLayout.performClick();
        Intent player = shadowOf(other.get()).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), player.getComponent().getClassName());

        activity.findViewById(R.id.tv_play).performClick();
        // After the pause from the player, idling lets RankActivity's floatLayout hide.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, other.get().floatLayout.getVisibility());
        other.destroy();
        album.destroy();
        ActivityController<PlayDetailActivity> opened = Robolectric.buildActivity(PlayDetailActivity.class, player).setup();
        // The Intent from floatLayout must open a player that shows the service's current chapter.
        assertEquals(service.get().getCurrentChapter(opened.get()).getChapterName(), text(opened.get(), R.id.tv_play_chapter));
        opened.destroy();
    }
}
