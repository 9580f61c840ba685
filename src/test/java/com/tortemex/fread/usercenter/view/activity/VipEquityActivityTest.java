/*
 * Exercises the VIP equity page under Robolectric against a StandInServer started for each test,
 * with the session cleared so that a test is a guest unless it logs in. open() builds the activity
 * and waits until the VIP state text is filled in, which marks the first answer as drawn. The
 * tests cover a reader's non-VIP view and a cancelled payment, a guest's login prompt, and the
 * audiobook entry. They also cover a recommendation change that is answered only after its
 * rotation, and the error view, which retries once the server is back.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tortemex.fread.bookstore.view.activity.VipAudioBookActivity;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VipRecommendAdapter;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VipEquityActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // The sid is cleared here so that a sid saved earlier in the same process does not log
        // this test in.
        SessionManager.clearSid();
    }

    @After
    public void stopServer() {
        // The field is null only if start threw; the error test restarts the server, so the one
        // stopped here is always the latest.
        if (server != null) server.stop();
    }

    private VipEquityActivity open() throws Exception {
        VipEquityActivity activity = Robolectric.buildActivity(VipEquityActivity.class).setup().get();
        // A non-empty state text shows that the first load has been drawn, and every assertion
        // after open() relies on that.
        await(() -> text(activity, R.id.tv_vip_state).length() > 0);
        return activity;
    }

    private static String text(VipEquityActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserSeesTheNonVipStateAndThePayOptionsAndPayingEndsUnpaid() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        VipEquityActivity activity = open();

        assertEquals("reader", text(activity, R.id.tv_vip_name));
        assertEquals(activity.getString(R.string.fy_vip_not_open), text(activity, R.id.tv_vip_state));
        RecyclerView payList = activity.findViewById(R.id.recycler_pay);
        // Three pay options show whatever the login state, as the guest test also checks.
        assertEquals(3, payList.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLayout).getVisibility());

        activity.findViewById(R.id.iv_pay).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // A freshly opened page still reads not open, so the cancelled payment did not turn VIP
        // on.
        assertEquals(activity.getString(R.string.fy_vip_not_open), text(open(), R.id.tv_vip_state));
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        VipEquityActivity activity = open();

        assertEquals(activity.getString(R.string.fy_vip_login), text(activity, R.id.tv_vip_name));
        RecyclerView payList = activity.findViewById(R.id.recycler_pay);
        assertEquals(3, payList.getAdapter().getItemCount());
    }

    @Test
    public void theAudioEntryOpensTheVipAudiobooks() throws Exception {
        VipEquityActivity activity = open();
        activity.findViewById(R.id.tv_vip_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        // Only the class of the next started intent is checked, not its extras.
        assertEquals(VipAudioBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangeAnsweredAfterTheRotationShowsTheNewBooks() throws Exception {
        VipEquityActivity activity = open();
        VipRecommendAdapter books = (VipRecommendAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_recommend)).getAdapter();
        // The first batch of three must be in before the route is replaced, or the held reply
        // could answer the first load instead of the change.
        await(() -> books.getItemCount() == 3);
        // the next batch is held back until the half-second rotation is over
        CountDownLatch answer = new CountDownLatch(1);
        // The reply waits on the latch for up to ten seconds; the await's result is ignored, so
        // after that time the reply goes out anyway.
        server.route("/api/vip/getVipRecommend", request -> {
            answer.await(10, TimeUnit.SECONDS);
            return StandInServer.Reply.ok(JsonParser.parseString(
                    "{\"recommendList\":[{\"layoutType\":2,\"bookId\":\"late\",\"title\":\"晚到的书\"}]}"));
        });

        activity.findViewById(R.id.ll_change_remommend).performClick();
        Animation rotation = activity.findViewById(R.id.iv_recommend_change).getAnimation();
        // Advancing the main looper clock by one second runs the half-second rotation to its end
        // while the request is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rotation.hasEnded());
        // The reply is released only now, so the single book with id late can show only as an
        // answer that arrived after the rotation ended.
        answer.countDown();
        await(() -> books.getItemCount() == 1
                && "late".equals(((RecommendBean.RecommendListBean) books.getItem(0)).getBookId()));
    }

    @Test
    public void withNoAnswerTheErrorViewShowsAndATapRetries() throws Exception {
        // With the server stopped, the first load gets no answer, and that is what brings up the
        // error view.
        server.stop();
        VipEquityActivity activity = Robolectric.buildActivity(VipEquityActivity.class).setup().get();
        View errorRoot = activity.findViewById(com.tortemex.android.common.R.id.error_root);
        await(() -> errorRoot.getVisibility() == View.VISIBLE);

        // The new server starts at the same base URL, so the retry reaches it; the field now holds
        // it, so stopServer stops this one.
        server = StandInServer.start(ApiConfig.getBaseUrl());
        errorRoot.performClick();
        await(() -> activity.findViewById(R.id.emptyLayout).getVisibility() == View.GONE);
        // No sid was saved, so the reloaded page shows the guest login prompt.
        assertEquals(activity.getString(R.string.fy_vip_login), text(activity, R.id.tv_vip_name));
    }
}
