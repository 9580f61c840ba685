/*
 * Checks the vote list screen under Robolectric against a StandInServer, with the screen opened
 * with position 1 in its intent. The pager must hold the recommend and monthly tabs and start on
 * the second one. A reader whose history is empty gets the shared empty view, while a guest gets
 * the error view. The intro link must start a page whose extras carry the instruction address. The
 * session is cleared before each test, so only a test that logs in is signed in.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.clearSid();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private VoteListActivity open() {
        // The position extra of 1 is what the first test expects to see as the pager's current
        // item.
        return Robolectric.buildActivity(VoteListActivity.class, new Intent().putExtra("position", 1)).setup().get();
    }

    /** True once a tab's answer is in and shows the state view of rootId ("empty" or "error"). */
    private static boolean shows(VoteListActivity activity, int rootId) {
        View root = activity.findViewById(rootId);
        // A view that is not found counts as not shown, so await keeps polling until the tab has
        // added and shown it.
        return root != null && root.getVisibility() == View.VISIBLE;
    }

    @Test
    public void bothTabsShowAndAnEmptyHistoryShowsTheEmptyStateAndTheTicketIntroOpens() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        VoteListActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.fy_string_recommend_vote), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.fy_string_monthly_vote), pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        // The reader has no votes, so once the answer arrives the empty view shows.
        await(() -> shows(activity, com.tortemex.android.common.R.id.empty_root));

        activity.findViewById(R.id.tv_troduce).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Only the string form of the extras is searched, so the check holds whatever key the
        // address is stored under.
        assertTrue(String.valueOf(page.getExtras()).contains("https://www.reader.example/vote/instruction.shtml"));
    }

    @Test
    public void aGuestGetsTheErrorState() throws Exception {
        VoteListActivity activity = open();
        await(() -> shows(activity, com.tortemex.android.common.R.id.error_root));
    }
}
