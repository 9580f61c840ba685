/*
 * Tests the bottom bar of BookDetailActivity, reusing open and text from BookDetailActivityTest.
 * Each test starts a StandInServer and clears the sid. It then waits in loaded() until the loading
 * spinner hides before touching the bar. The review, reward and share buttons each show a dialog;
 * dialogWith polls until the latest showing dialog contains a given view, which tells the dialogs
 * apart. Signed-in tests check server-backed results such as the review count and the coin
 * balance. The guest test checks that the login screen opens and that no dialog appears.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.bookstore.view.BookDetailActivityTest.open;
import static com.tortemex.fread.bookstore.view.BookDetailActivityTest.text;
import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screen's bottom bar: write a review, reward the author, share the book. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailBarTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.clearSid();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * The spinner hiding marks the end of the detail load, so the bar is clicked only after that.
     */
    private static BookDetailActivity loaded(String bookId) throws Exception {
        BookDetailActivity activity = open(bookId);
        await(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Matching on a view id picks the wanted dialog even while an earlier one is still the latest.
     */
    private static Dialog dialogWith(int id) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPostedReviewShowsFirstInTheListAndAnEmptyOneIsNotSent() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        BookDetailActivity activity = loaded("1001");

        activity.findViewById(R.id.tv_detail_comment).performClick();
        Dialog dialog = dialogWith(R.id.comment_et);
        // An empty review is refused at once, before any request, so the toast is asserted without
        // await.
        dialog.findViewById(R.id.comment_send_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.comment_et)).setText("灯一直亮着，好看");
        dialog.findViewById(R.id.comment_send_btn).performClick();
        // The count rising from 5 to 6 shows the server accepted the review; the dialog closes on
        // success.
        await(() -> "书评（6）".equals(text(activity.getWindow().getDecorView(), R.id.tv_comment_count)));
        assertFalse(dialog.isShowing());
        RecyclerView reviews = activity.findViewById(R.id.rv_comments);
        // The new review is expected at the top, under the signed-in user's nickname.
        await(() -> reviews.getChildCount() > 0
                && "灯一直亮着，好看".equals(text(reviews.getChildAt(0), R.id.tv_comment_content)));
        assertEquals("reader", text(reviews.getChildAt(0), R.id.tv_nick_name));
    }

    @Test
    public void aRewardNeedsCoinsAndTakesThemFromTheBalance() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        BookDetailActivity activity = loaded("1001");

        activity.findViewById(R.id.tv_detail_reward).performClick();
        Dialog dialog = dialogWith(R.id.reward_balance_tv);
        // A fresh user has 0 coins, so the first send is refused.
        assertEquals("余额：0 书币", text(dialog.getWindow().getDecorView(), R.id.reward_balance_tv));
        dialog.findViewById(R.id.reward_send_btn).performClick();
        await(() -> "书币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        // 600 coins are credited and the second amount option is chosen; the later balance of 100
        // shows that option is 500.
        server.creditCoins("reader", 600);
        ((ViewGroup) dialog.findViewById(R.id.reward_amounts_layout)).getChildAt(1).performClick();
        dialog.findViewById(R.id.reward_send_btn).performClick();
        await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.tv_detail_reward).performClick();
        // Waits for a new dialog object, so the balance read below is not the closed one's.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog again = dialogWith(R.id.reward_balance_tv);
        // 600 credited minus 500 rewarded leaves 100.
        assertEquals("余额：100 书币", text(again.getWindow().getDecorView(), R.id.reward_balance_tv));
        ViewGroup rewarders = again.findViewById(R.id.reward_users_layout);
        // The latest rewarder is listed first, with the amount just sent.
        assertEquals("reader 打赏了 500 书币", ((TextView) rewarders.getChildAt(0)).getText().toString());
    }

    @Test
    public void theShareSheetShowsTheBookAndTheShareIsCancelled() throws Exception {
        // No login here: the share sheet opens for a guest too.
        BookDetailActivity activity = loaded("1001");

        activity.findViewById(R.id.tv_detail_share).performClick();
        Dialog dialog = dialogWith(R.id.share_title_tv);
        assertEquals("The Lantern Road", text(dialog.getWindow().getDecorView(), R.id.share_title_tv));

        // Tapping the share target ends with the cancelled toast and closes the sheet.
        dialog.findViewById(R.id.share_wechat_btn).performClick();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aGuestsReviewAndRewardOpenTheLoginScreen() throws Exception {
        BookDetailActivity activity = loaded("1001");

        // Each guest click starts LoginActivity; getNextStartedActivity takes it off the queue, so
        // the second check sees only the reward's start.
        activity.findViewById(R.id.tv_detail_comment).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.tv_detail_reward).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Neither click may open a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
