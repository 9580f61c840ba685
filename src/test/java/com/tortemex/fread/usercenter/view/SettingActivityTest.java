/*
 * Covers SettingActivity and the screens it leads to: logout, the limits for a guest, cache
 * clearing, the link rows, per-user preferences and the update check. Each test starts a fresh
 * StandInServer at the API base URL and clears the saved session, so a test runs as a guest unless
 * it saves a sid from server.login. Dialog actions are finished through confirm, and started
 * screens are read in click order with nextStarted. Results that depend on a server reply are
 * polled with await, because they arrive after the click returns.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.server.SettingEndpoints;
import com.tortemex.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // The saved sid would otherwise last from one test to the next, so clearing it here makes
        // a guest the default.
        SessionManager.clearSid();
    }

    @After
    public void stop() {
        server.stop();
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks the latest dialog's positive button (the two-button CommonDialog). */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_positive).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns from Robolectric's queue, so each call
     * yields the next screen in click order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static class LoginEvents {
        LoginInOutEvent last;

        @Subscribe
        public void on(LoginInOutEvent event) {
            last = event;
        }
    }

    @Test
    public void loggingOutClearsTheSessionAndTellsTheApp() {
        SessionManager.saveSid(server.login("reader"));
        PrefUtils.putString("lastSignKey", "reader_1");
        LoginEvents events = new LoginEvents();
        // Registered before the page opens and before logout is clicked, so the event that logout
        // posts is caught.
        EventBus.getDefault().register(events);
        SettingActivity activity = open();

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        confirm();

        // Unregistered before the asserts, because a failing assert would otherwise skip this call
        // and leave the subscriber on the default bus.
        EventBus.getDefault().unregister(events);
        assertFalse(ApiConfig.isLoggedIn());
        assertFalse(events.last.isLogin());
        // lastSignKey was set to reader_1 above, and logout resets it to the empty string.
        assertEquals("", PrefUtils.getString("lastSignKey"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestHasNoAccountRowNoLogoutAndIsSentToLoginForPreferences() {
        SettingActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.setting_account_manage_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.custom_submit_tv_btn).getVisibility());
        activity.findViewById(R.id.setting_prference_btn).performClick();
        assertEquals("com.tortemex.fread.commonlib.view.loginRegister.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheEmptiesItAfterConfirming() throws Exception {
        // Writes 2048 zero bytes into the app's cache dir, which the page reports as 2.0k, since
        // 2048 / 1024 = 2.0.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity activity = open();
        TextView size = activity.findViewById(R.id.setting_catch_tv);
        assertEquals("2.0k", size.getText().toString());

        activity.findViewById(R.id.setting_catch_btn).performClick();
        confirm();
        // Idling the main looper for a second lets the posted work from the clear run before the
        // file, toast and label are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(cached.exists());
        assertEquals(activity.getString(R.string.fy_clear_success), ShadowToast.getTextOfLatestToast());
        // An empty cache reads 0k, without the decimal that 2.0k shows.
        assertEquals("0k", size.getText().toString());
    }

    /** The page the in-app browser is asked to open: its extras travel in a bundle under its class name. */
    private static String browserUrl(Intent intent) {
        // The extras are looked up with the target's class name as the bundle key. A missing
        // bundle makes this call throw and fails the test.
        return intent.getBundleExtra(intent.getComponent().getClassName()).getString("url");
    }

    @Test
    public void rowsOpenAboutTheDialerTheNetworkCheckAndThePrivacyPage() {
        // The network-check row takes its URL from this preference, so it is set before the page
        // opens.
        PrefUtils.putString("checkNetworkUrl", "https://www.reader.example/netcheck");
        SettingActivity activity = open();

        activity.findViewById(R.id.setting_about_btn).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.setting_phone_btn).performClick();
        assertEquals("tel:400-000-0000", nextStarted().getDataString());
        activity.findViewById(R.id.setting_check_network_btn).performClick();
        assertEquals("https://www.reader.example/netcheck", browserUrl(nextStarted()));
        activity.findViewById(R.id.rl_secret_agreement).performClick();
        Intent privacy = nextStarted();
        assertEquals("com.tortemex.fread.bookstore.view.MainBrowserActivity", privacy.getComponent().getClassName());
        assertEquals("https://www.reader.example/fw/yscl.shtml", browserUrl(privacy));

        // AboutActivity is built on its own because started intents are only recorded, not
        // launched.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void preferencesAreLoadedAndSavedPerUser() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        // For a logged-in user this row opens FYPreferenceActivity, while the guest test above
        // shows the same row leading to login.
        open().findViewById(R.id.setting_prference_btn).performClick();
        assertEquals(FYPreferenceActivity.class.getName(), nextStarted().getComponent().getClassName());

        FYPreferenceActivity page = Robolectric.buildActivity(FYPreferenceActivity.class).setup().get();
        page.findViewById(R.id.preference_save_btn).performClick();
        // Saving with nothing checked is refused with a toast, and the page stays open.
        await(() -> "请至少选择一个偏好".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) page.findViewById(R.id.preference_options_layout).findViewWithTag("2")).setChecked(true);
        page.findViewById(R.id.preference_save_btn).performClick();
        await(page::isFinishing);

        // A second instance loads the saved choice for this user from the server. The box is
        // checked only after that reply, hence the await.
        FYPreferenceActivity again = Robolectric.buildActivity(FYPreferenceActivity.class).setup().get();
        CheckBox female = again.findViewById(R.id.preference_options_layout).findViewWithTag("2");
        await(female::isChecked);
        assertFalse(((CheckBox) again.findViewById(R.id.preference_options_layout).findViewWithTag("1")).isChecked());
    }

    @Test
    public void theUpdateRowSaysWhenThereIsNothingNewer() throws Exception {
        // No version has been published on the server here, so the check reports the latest
        // edition in both the toast and the row label.
        SettingActivity activity = open();

        activity.findViewById(R.id.setting_update_btn).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.fy_is_the_latest_edition),
                ((TextView) activity.findViewById(R.id.setting_update_tv)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Publishes 9.9.9 with a title, notes and the last flag false, a newer version than the
        // 1.0 the About page shows.
        SettingEndpoints.publishVersion(server, "9.9.9", "新版本 9.9.9", "修复了一些问题", false);
        SettingActivity activity = open();

        activity.findViewById(R.id.setting_update_btn).performClick();
        // Until the check reply arrives, the latest dialog may be null or some other dialog.
        // Waiting for the second update button makes sure it is the offer.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_layout_btn_2) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新版本 9.9.9", ((TextView) offer.findViewById(R.id.dialog_update_layout_tv_title)).getText().toString());
        assertEquals("立即更新", ((TextView) offer.findViewById(R.id.dialog_update_layout_btn_2)).getText().toString());
        assertEquals("9.9.9", ((TextView) activity.findViewById(R.id.setting_update_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.space_point_tv).getVisibility());

        offer.findViewById(R.id.dialog_update_layout_btn_2).performClick();
        // The install intent appears only after the download finishes. peekNextStartedActivity
        // waits for it without taking it from the queue, and nextStarted then takes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path must name a downloaded file that exists on disk.
        assertTrue(new File(install.getData().getPath()).exists());
    }
}
