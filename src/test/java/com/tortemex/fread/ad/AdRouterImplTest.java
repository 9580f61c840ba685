/*
 * Tests the ad provider obtained from Router against AdNetwork's configurable ad, inside an
 * AppLauncher.FragmentHost that holds an empty Fragment. The start pop-up goes through
 * PopupManager after the host has been registered with DialogCache. The provider's dialog and
 * banner calls report through callbacks, which the tests capture in one-element arrays and poll.
 * Teardown clears the configured ad and DialogCache before destroying the host, so neither an ad
 * nor a registered activity carries into the next test.
 */
package com.tortemex.fread.ad;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;

import com.adnetwork.sdk.AdNetwork;
import com.tortemex.android.AppLauncher;
import com.tortemex.android.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.callback.AdLoadCallback;
import com.tortemex.android.routerlib.provider.AdProvider;
import com.tortemex.android.view.popup.PopupManager;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.framework.cache.DialogCache;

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
public class AdRouterImplTest {

    private static final String LINK = "fread://fyreader?type=bookDetail&id=1002";
    private ActivityController<AppLauncher.FragmentHost> controller;
    private AdProvider ads;

    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", android.support.v4.app.Fragment.class.getName());
        controller = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
        ads = Router.getAdProvider();
    }

    @After
    public void stop() {
        // Setting null removes the ad for this app and position id; the second test relies on none
        // being set.
        AdNetwork.setAd(ads.getAppId(), ads.getPosId(), null);
        DialogCache.getInstance().clear();
        controller.pause().stop().destroy();
    }

    @Test
    public void theStartPopUpShowsTheAdOnceADayAndATapOpensItsPage() throws Exception {
        AdNetwork.setAd(ads.getAppId(), ads.getPosId(), new AdNetwork.Ad("http://127.0.0.1/ad.png", LINK));
        // The host is registered with DialogCache before show(), and stop() clears the cache
        // again.
        DialogCache.getInstance().register(controller.get());
        // The callback overwrites the initial 99, so the wait below ends only once a result with
        // the expected value arrives.
        final int[] result = {99};
        PopupManager.getInstance().show(r -> result[0] = r);
        // isShowing is already true straight after show(), before the dialog itself is up.
        assertTrue(PopupManager.getInstance().isShowing());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ad_dialog_image).performClick();
        // The tap reports RESULT_CLICKED, ends the pop-up and opens BookDetailActivity for the
        // ad's link.
        await(() -> result[0] == AdDialog.RESULT_CLICKED);
        assertFalse(PopupManager.getInstance().isShowing());
        assertEquals(BookDetailActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // A second show() in the same day shows nothing, so isShowing stays false; a null callback
        // is accepted.
        PopupManager.getInstance().show(null);
        assertFalse(PopupManager.getInstance().isShowing());
    }

    @Test
    public void withoutAnAdThePopUpEndsAtOnceAndTheBannerFails() throws Exception {
        final int[] result = {99};
        // With no ad configured, showAdDialog reports RESULT_NO_AD through the callback.
        ads.showAdDialog(controller.get(), null, ads.getAppId(), ads.getPosId(), r -> result[0] = r);
        await(() -> result[0] == AdDialog.RESULT_NO_AD);

        final String[] failed = {null};
        FrameLayout container = new FrameLayout(controller.get());
        ads.loadBannerAd(controller.get(), container, 0, ads.getAdWidth(), 100, ads.getAppId(), ads.getPosId(), new AdLoadCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(String msg) {
                failed[0] = msg;
            }
        });
        // The banner reports through onAdFailed and adds nothing to the container.
        await(() -> failed[0] != null);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theScreenHeightForAdLayoutIsTheDisplaysHeight() {
        // getScreenHeight must equal heightPixels from the application's display metrics.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels, ads.getScreenHeight());
    }
}
