/*
 * Robolectric tests of the login screen's HMS sign-in button. Each test starts a local server at
 * the API base URL, then either sets or leaves unset the account that HMSAgent reports as signed
 * in. It taps the logo and checks whether the screen closes with the success toast. The signed-in
 * account is reset after every test so it cannot carry over into the next one.
 */
package com.huawei.android.utils;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HuaweiUtilsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        HMSAgent.Hwid.setSignedIn(null);
        server.stop();
    }

    /** Opens the login screen and taps its Huawei logo (a tap within half a second of the last is ignored). */
    private LoginActivity tapHuaweiLogo() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without this step the tap could fall inside the half-second window and be ignored, and
        // neither test would see a sign-in attempt.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_huawei_logo).performClick();
        return activity;
    }

    @Test
    public void aHuaweiSignInIsBoundOnTheServerAndClosesTheLoginScreen() throws Exception {
        HMSAgent.Hwid.setSignedIn(new SignInHuaweiId("hw-open-1", "hw-token"));

        LoginActivity activity = tapHuaweiLogo();

        // The binding on the server finishes asynchronously, so the test waits for the screen to
        // finish before reading the toast. The toast text is the success string with an
        // exclamation mark appended.
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.fy_login_success) + "!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledSignInSendsNothingAndStays() {
        LoginActivity activity = tapHuaweiLogo();
        // No account is signed in here. Draining the main looper runs everything the tap queued,
        // so a missing toast and an open screen show that nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
