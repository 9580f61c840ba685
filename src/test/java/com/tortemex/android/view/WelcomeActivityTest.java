/*
 * Drives WelcomeActivity under Robolectric against a StandInServer that is started on the app's
 * configured base URL before every test. Each test opens the activity through open(), which keeps
 * the ActivityController so the @After step can wind it down before stopping the server. Both are
 * null-checked because a test may drop the server or never open an activity. The tests check that
 * the start reply lands in PrefUtils, that the splash ad and skip button appear, and which Intent
 * reaches HomeActivity. They also check that a failed first start waits on a dialog, while a later
 * start with stored keys goes straight on.
 */
package com.tortemex.android.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.server.StandInServer;
import com.tortemex.server.StartEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private StandInServer server;
    private ActivityController<WelcomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        // A new server per test, stopped in stop(), so each test's requests go to their own
        // instance.
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        // Pausing, stopping and destroying in order runs the activity's teardown callbacks before
        // the server goes away.
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private WelcomeActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so views can be looked up
        // right away; anything fetched from the server still has to be awaited.
        controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theStartConfigIsStoredTheSplashAdShowsAndSkipOpensHomeWithTheDeepLink() throws Exception {
        WelcomeActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://fyreader?type=rank")));
        View skip = activity.findViewById(R.id.welcome_skip);
        // Waiting for the skip button gives the start request time to finish before the stored
        // preferences are read.
        await(() -> skip.getVisibility() == View.VISIBLE);

        // The expected values come from the StandInServer's start reply and must already be stored
        // by the time skip shows.
        assertEquals("The Lantern Road", PrefUtils.getString("home_search_key"));
        assertEquals("free", PrefUtils.getString("home_free_key"));
        assertEquals(6, PrefUtils.getInt("jump_book_num", 0));
        assertTrue(PrefUtils.getBoolean("new_bie_switch", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_ad_image).getVisibility());
        // the start is reported (activation) and, on the first start, the activation conversion
        await(() -> StartEndpoints.conversions(server).size() == 1);

        // Skip must pass the launch Intent's data URI to HomeActivity unchanged, send no
        // home_bundle_key bundle, and finish the splash.
        skip.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("fread://fyreader?type=rank", home.getDataString());
        assertNull(home.getBundleExtra("home_bundle_key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnTheSplashAdOpensHomeWithTheAdsLinks() throws Exception {
        // An empty Intent carries no deep link, so the only link HomeActivity receives is the
        // ad's.
        WelcomeActivity activity = open(new Intent());
        View ad = activity.findViewById(R.id.welcome_ad_image);
        await(() -> ad.getVisibility() == View.VISIBLE);

        ad.performClick();
        Bundle bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra("home_bundle_key");
        assertEquals("fread://fyreader?type=bookDetail&id=1001", bundle.getString("ad_bundle_in"));
        // ad_bundle_ext is expected as an empty string rather than null when the ad has no
        // external link.
        assertEquals("", bundle.getString("ad_bundle_ext"));
    }

    @Test
    public void withoutAServerAFirstStartOffersARetryAndALaterStartGoesHome() throws Exception {
        // Stopping the server makes every request fail, and nulling the field keeps stop() from
        // stopping it a second time.
        server.stop();
        server = null;
        WelcomeActivity first = open(new Intent());
        // With nothing stored yet, the failed start shows a dialog and neither finishes nor opens
        // another activity.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // The first activity is torn down by hand because open() replaces controller, and @After
        // would only clean up the second one.
        controller.pause().stop().destroy();

        // With both home keys stored, the later start finishes into HomeActivity even though the
        // server is still down.
        PrefUtils.putString("home_search_key", "stored");
        PrefUtils.putString("home_free_key", "stored");
        WelcomeActivity later = open(new Intent());
        await(later::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
