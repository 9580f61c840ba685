/*
 * Checks DeepLinkHelper.handle. For a fread link it starts the page the link names, reports the
 * campaign flow to the server and returns true. For another link, or null, it returns false and
 * starts nothing. The host is an AppLauncher.FragmentHost built before each test and taken through
 * pause, stop and destroy after it.
 */
package com.tortemex.fread.framework.utils;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tortemex.android.AppLauncher;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.StandInServer;
import com.tortemex.server.StartEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHelperTest {

    private StandInServer server;
    private ActivityController<AppLauncher.FragmentHost> controller;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // The host is given a plain support Fragment class name under the "fragment" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", android.support.v4.app.Fragment.class.getName());
        controller = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
    }

    @After
    public void stop() {
        // Ends the activity lifecycle so the host does not outlive the test.
        controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    @Test
    public void aFreadLinkOpensItsPageAndItsCampaignFlowIsCounted() throws Exception {
        assertTrue(DeepLinkHelper.getInstance().handle(controller.get(),
                Uri.parse("fread://fyreader?type=bookDetail&id=1001&flow_id=spring")));

        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The flow_id value "spring" from the link is counted on the server; the count is polled
        // until it reaches 1.
        await(() -> StartEndpoints.biCount(server, "spring") == 1);
    }

    @Test
    public void otherLinksAreLeftToTheCaller() {
        assertFalse(DeepLinkHelper.getInstance().handle(controller.get(), Uri.parse("https://www.reader.example/?url=x")));
        // Null is accepted and returns false instead of throwing.
        assertFalse(DeepLinkHelper.getInstance().handle(controller.get(), null));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
