/*
 * Opens links through WebLauncher.launchUrl from a plain activity and builds MainBrowserActivity
 * from the intent that call starts. The first test checks that a link's path and query are loaded
 * from ApiConfig.getBaseUrl() instead of the link's own host. The second checks that an
 * EventManager login event reloads the WebView once, and that an ExitBrowerEvent posted to
 * EventBus finishes the activity. No server runs here; only the URLs the WebView was asked to load
 * are read.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrevia.common.utils.EventManager;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserActivityTest {

    /**
     * Set by launch and destroyed in closeBrowser.
     */
    private ActivityController<MainBrowserActivity> browser;

    /** Opens url as a link is opened, and starts the browser the launcher asked for. */
    private MainBrowserActivity launch(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.launchUrl(from, url);
        // The assertion makes launch fail at once if the launcher started any other activity.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), started.getComponent().getClassName());
        browser = Robolectric.buildActivity(MainBrowserActivity.class, started).setup();
        return browser.get();
    }

    /** The browser stays registered for the login and exit events until it is destroyed. */
    @After
    public void closeBrowser() {
        if (browser != null) browser.destroy();
    }

    private ShadowWebView webView(MainBrowserActivity activity) {
        // The WebView sits inside the PbNewWebViewLay with this id, and its shadow records both
        // loads and reloads.
        PbNewWebViewLay layout = activity.findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
        return shadowOf(layout.getWebView());
    }

    @Test
    public void aLinkOpensInTheBrowserFromTheServersOrigin() {
        MainBrowserActivity activity = launch("https://books.example/fw/yscl.shtml?v=2");

        // Only the link's path and query survive, appended to ApiConfig.getBaseUrl(); the link's
        // own host is dropped.
        assertEquals(ApiConfig.getBaseUrl() + "/fw/yscl.shtml?v=2", webView(activity).getLastLoadedUrl());
    }

    @Test
    public void theBrowserReloadsAfterALoginAndClosesOnExit() {
        MainBrowserActivity activity = launch("https://books.example/fw/syxy.shtml");

        EventManager.getInstance().notifyEvent("EVENT_LOGIN");
        // The count is read straight after notifyEvent with no looper idling, so the reload must
        // happen during that call, and only once.
        assertEquals(1, webView(activity).getReloadInvocations());

        EventBus.getDefault().post(new ExitBrowerEvent(true));
        // isFinishing is likewise checked right after post, with no idling in between.
        assertTrue(activity.isFinishing());
    }
}
