/*
 * Drives the app's HTTP tasks against a server started at the configured API base URL and checks
 * where each answer ends up: the DataCallback, the stored user info, the login state, or a started
 * login screen. Each test sets session state through SessionManager and then constructs a task; no
 * other call is made on it, yet an answer arrives. It then polls with await until the reply has
 * been delivered on the main looper. The other HTTP tests in this suite import the same await
 * helper.
 */
package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.model.AppConfigInfo;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.task.common.AppConfigTask;
import com.tortemex.fread.commonlib.task.user.ModifyPasswordTask;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.SettingActivity;
import com.tortemex.fread.commonlib.task.user.UserInfoTask;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpTaskTest {

    private StandInServer server;
    /**
     * Slot 0 holds the success data and slot 1 the failure message, so a test can tell which path
     * ran; a test that runs a second round must clear slot 0 itself.
     */
    private final Object[] result = new Object[2];

    private final DataCallback callback = new DataCallback() {
        @Override
        public void success(Object data) {
            result[0] = data;
        }

        @Override
        public void fail(String msg) {
            result[1] = msg;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Lets the request's thread answer and the main thread deliver. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Ten seconds bound the wait. On timeout the loop ends and the assertion below fails with
        // "no answer in time" rather than hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Under Robolectric, callbacks posted to the main looper run only when it is idled.
            // Without this the delivery never happens and the condition never turns true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    @Test
    public void theSessionThatLoginStoresIsSentAndTheUserComesBackParsed() throws Exception {
        // server.login returns a session id the server knows, so the task's request is accepted.
        SessionManager.saveSid(server.login("reader"));

        new UserInfoTask(null, callback);
        await(() -> result[0] != null || result[1] != null);

        UserInfo user = (UserInfo) result[0];
        assertEquals("reader", user.getUsername());
        assertEquals("0", user.getBalance());
        // The task also stores the parsed user through AppConfigHelper, not only in the callback.
        assertEquals("reader", new AppConfigHelper().getUserInfo().getUsername());
        assertTrue(ApiConfig.isLoggedIn());
    }

    @Test
    public void anUnknownSessionReachesTheTasksCodeHandlingAndLogsOut() throws Exception {
        SessionManager.saveSid("expired-session");
        // A stored username lets the test see it cleared when the unknown session logs the app
        // out.
        new AppConfigHelper().saveUserInfo(new UserInfo("reader", ""));

        new UserInfoTask(null, callback);
        // Waits on the login state, not on the callback, because on this path result[0] stays
        // null, as checked below.
        await(() -> !ApiConfig.isLoggedIn());

        assertEquals("", new AppConfigHelper().getUserInfo().getUsername());
        assertNull(result[0]);
    }

    @Test
    public void aRefusedConnectionTakesTheFailurePath() throws Exception {
        new AppConfigTask(null, callback);
        await(() -> result[0] != null || result[1] != null);
        // The first round proves the server answers; stopping it then makes the same task fail at
        // the connection.
        assertTrue(result[0] instanceof AppConfigInfo);

        server.stop();
        // Nulled so stopServer does not stop it a second time.
        server = null;
        // Cleared so the check below shows that the failing round set no data.
        result[0] = null;
        new AppConfigTask(null, callback);
        await(() -> result[1] != null);
        assertNull(result[0]);
        // The message must start with a fixed Chinese prefix; the full message is passed as the
        // assertion text, so a mismatch prints it.
        assertTrue((String) result[1], ((String) result[1]).startsWith("网络连接失败"));
    }

    @Test
    public void code152OnAPageRequestOpensTheLoginScreen() throws Exception {
        // Unlike the other tests, the task gets a real activity, from which the login screen is
        // started.
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SessionManager.saveSid("expired-session");

        new ModifyPasswordTask(page, "old-pass", "new-pass", callback);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
