/*
 * Checks a password change end to end against the server. A wrong old password is refused with a
 * toast and the right one succeeds. Afterwards password login accepts only the new password, and
 * ThirdLoginTask accepts only a session the server knows. Each LoginCallback method writes its own
 * word to outcome, so run turns a task into one comparable string.
 */
package com.tortemex.fread.commonlib.task.user;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTaskTest {

    private StandInServer server;
    /**
     * One slot, written by whichever callback method fires; run resets it to null before each
     * task.
     */
    private final String[] outcome = new String[1];

    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void success(Object data) {
            outcome[0] = "success";
        }

        @Override
        public void fail(String msg) {
            outcome[0] = "fail";
        }

        @Override
        public void loginVerificationFail(String msg) {
            outcome[0] = "verification";
        }

        @Override
        public void loginAccountPasswordFail(String msg) {
            outcome[0] = "password";
        }
    };

    @Before
    public void startServer() throws Exception {
        // Clears any session id left in SessionManager before the server starts.
        SessionManager.clearSid();
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String run(Runnable task) throws Exception {
        outcome[0] = null;
        task.run();
        await(() -> outcome[0] != null);
        // Returns the word the callback set, e.g. "password" when LoginTask reports an
        // account-password failure.
        return outcome[0];
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        server.createAccount("reader01", "secret1");
        SessionManager.saveSid(server.login("reader01"));

        ShadowToast.reset();
        new ModifyPasswordTask(null, "wrong1", "secret2", callback);
        // This round is checked by the toast it shows, not by outcome.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("success", run(() -> new ModifyPasswordTask(null, "secret1", "secret2", callback)));

        assertEquals("password", run(() -> new LoginTask(null, 1, "reader01", "secret1", "", "", "", "", "", callback)));
        // Takes a fresh session for the account, to use below as a token the server knows.
        String oldSid = server.login("reader01");
        assertEquals("success", run(() -> new LoginTask(null, 1, "reader01", "secret2", "", "", "", "", "", callback)));
        assertNotEquals("", SessionManager.getSid());

        // The same account name succeeds with a known session and reports a verification failure
        // with an unknown one.
        assertEquals("success", run(() -> new ThirdLoginTask(null, "reader01", oldSid, callback)));
        assertEquals("verification", run(() -> new ThirdLoginTask(null, "reader01", "unknown-session", callback)));
    }
}
