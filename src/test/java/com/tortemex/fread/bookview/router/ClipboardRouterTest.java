/*
 * Checks ClipboardRouter.show against clipboard contents for a guest. Its return value says
 * whether the text was taken as an app link, and a dialog may follow once the server answers about
 * the book. Each test runs in an AppLauncher.FragmentHost showing an empty support Fragment. Each
 * judges the outcome by whether Robolectric recorded any dialog after about a second of sleeping
 * and idling.
 */
package com.tortemex.fread.bookview.router;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.tortemex.android.AppLauncher;
import com.tortemex.fread.commonlib.external.ApiConfig;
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

@RunWith(RobolectricTestRunner.class)
public class ClipboardRouterTest {

    private StandInServer server;
    private ActivityController<AppLauncher.FragmentHost> controller;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // a guest: no session id left in memory by an earlier test
        com.tortemex.fread.framework.utils.SessionManager.clearSid();
        // The extra names the plain support Fragment class, giving the router an empty screen to
        // work on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", android.support.v4.app.Fragment.class.getName());
        controller = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the clipboard watch's window after a clear closes
        controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    /**
     * Writes plain text to the application's clipboard service; the router's answer changes with
     * what is written here.
     */
    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void otherTextIsLeftAloneAndAnUnknownBookAsksNothing() throws Exception {
        copy("just some words");
        assertFalse(ClipboardRouter.show(controller.get()));

        copy("fread://fyreader?type=bookDetail&id=404");
        // The link is recognised, so show returns true even though id 404 is unknown; the answer
        // about the book then raises no dialog.
        assertTrue(ClipboardRouter.show(controller.get()));
        // Fifty rounds of a 20 ms sleep and an idle, about a second, give the request time to
        // return and its callback time to run on the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBooksAnswerThatComesAfterItsScreenIsDestroyedShowsNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", android.support.v4.app.Fragment.class.getName());
        // A second host, separate from the one @Before made, so destroying it leaves the
        // teardown's controller intact.
        ActivityController<AppLauncher.FragmentHost> gone = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
        copy("fread://fyreader?type=bookDetail&id=1001");
        assertTrue(ClipboardRouter.show(gone.get()));
        // Destroyed right after show, before the book's answer can arrive; the late answer must
        // then show no dialog.
        gone.pause().stop().destroy();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
