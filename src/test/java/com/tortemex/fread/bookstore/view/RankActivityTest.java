/*
 * Starts RankActivity through ActivityLauncher.startRank and builds it from the intent that call
 * starts, then checks its tabs and first ranking against StandInServer. Titles come from walking
 * the tab indicator and collecting every TextView's text. The first tab's list is found through
 * the fragment tag the pager gives page 0. The second test opens the page with the server up,
 * stops the server, and opens it again, expecting the same three titles, so the titles from the
 * first visit must have been kept. The class has its own await, which advances the main looper's
 * clock while polling.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private StandInServer server;
    /**
     * Holds every activity built by launch, so tearDown destroys all of them; the second test
     * opens two.
     */
    private final List<ActivityController<RankActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<RankActivity> c : opened) c.destroy();
        // Each test starts its own server, and it is null when the test already stopped it.
        if (server != null) server.stop();
    }

    private RankActivity launch() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startRank(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<RankActivity> rank = Robolectric.buildActivity(RankActivity.class, started).setup();
        opened.add(rank);
        return rank.get();
    }

    @Test
    public void theServersListsBecomeTabsAndTheFirstListIsShownRanked() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        RankActivity activity = launch();

        RecyclerView firstList = firstList(activity);
        // Three titles and at least two laid-out rows mean that both the list of rankings and the
        // first ranking have arrived.
        await(() -> titles(activity).size() == 3 && firstList.getChildCount() >= 2);

        assertEquals(Arrays.asList("畅销榜", "人气榜", "新书榜"), titles(activity));
        assertEquals("Salt and Circuit", bookName(firstList.getChildAt(0)));
        assertEquals("The Lantern Road", bookName(firstList.getChildAt(1)));
    }

    @Test
    public void whenTheServerFailsTheTitlesOfTheLastVisitAreShown() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        RankActivity first = launch();
        await(() -> titles(first).size() == 3);
        server.stop();
        // Set to null so tearDown does not stop the server twice.
        server = null;

        RankActivity offline = launch();
        // The first activity stays open in opened until tearDown.
        await(() -> titles(offline).size() == 3);
        assertEquals(Arrays.asList("畅销榜", "人气榜", "新书榜"), titles(offline));
    }

    /** The page of the first tab, once the pager has made it. */
    private static RecyclerView firstList(RankActivity activity) throws Exception {
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>", and position 0 is the first tab.
        String tag = "android:switcher:" + R.id.id_viewPager + ":0";
        await(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment exists before its view does, so both are awaited.
            return page != null && page.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rank_recycler_view);
    }

    private static List<String> titles(RankActivity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.id_indicator), texts);
        return texts;
    }

    /**
     * Walks depth-first in child order, so titles come out in tab order; a view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    static String bookName(View row) {
        return ((TextView) row.findViewById(R.id.tv_book_name)).getText().toString();
    }

    /** Runs the main looper, frames included, until done holds (the server answers on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop ends, so one that turned true at the
        // deadline still passes; otherwise the test fails with "no answer in time".
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
