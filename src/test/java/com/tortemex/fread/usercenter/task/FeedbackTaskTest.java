/*
 * Sends feedback with a contact number through FeedbackTask to the server and checks both answers.
 * Real text reaches the success callback. Text of a single space is refused, and the server's
 * message appears as a toast.
 */
package com.tortemex.fread.usercenter.task;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTaskTest {

    private StandInServer server;
    private final String[] outcome = new String[1];

    private final DataCallback callback = new DataCallback() {
        @Override
        public void success(Object data) {
            outcome[0] = "success";
        }

        @Override
        public void fail(String msg) {
            outcome[0] = "fail";
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedbackIsTakenAndAnEmptyOneIsRefusedWithTheServersMessage() throws Exception {
        new FeedbackTask(null, "13800000000", "夜间模式太暗", callback);
        await(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);

        // outcome still holds "success" from the first round, so this refusal is checked by its
        // toast text rather than by outcome.
        new FeedbackTask(null, "13800000000", " ", callback);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
    }
}
