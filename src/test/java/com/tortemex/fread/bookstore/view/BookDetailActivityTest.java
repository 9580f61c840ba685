/*
 * Tests BookDetailActivity, opened with a book id in the "intent_key_book_id" extra, against a
 * StandInServer. Setup clears any saved sid, so each test starts as a guest and logs in only where
 * needed. The tests await the asynchronous detail load, then read labels, the review list and the
 * recommendation row. They also check voting and the login prompts. open and text are
 * package-visible so BookDetailBarTest can reuse them.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // Clearing the sid keeps a session saved by an earlier test from leaking in.
        SessionManager.clearSid();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Builds the activity straight from an intent carrying only the book id, without a launcher.
     */
    static BookDetailActivity open(String bookId) {
        Intent intent = new Intent().putExtra("intent_key_book_id", bookId);
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the decor view so the View overload serves activities, dialogs and list rows
     * alike.
     */
    private static String text(BookDetailActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Takes the next started activity off the app's one queue, so that a later check sees only later starts. */
    private static boolean loginOpened(BookDetailActivity activity) {
        // A null intent means nothing was started since the last take.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void showsTheBookWithTheUsersStateItsFirstReviewsAndBooksLikeIt() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        BookDetailActivity activity = open("1001");
        // Only the name is awaited; the other labels are asserted right after, on the assumption
        // that the same load filled them.
        await(() -> "The Lantern Road".equals(text(activity, R.id.tv_book_name)));

        assertEquals("Mira Hale 著", text(activity, R.id.tv_book_author));
        assertEquals("连载中", text(activity, R.id.tv_book_status));
        // The coin total is formatted with a thousands separator: 1200 shows as 1,200.
        assertEquals("打赏 共 1,200 书币", text(activity, R.id.tv_book_coins));
        assertEquals("月票 共8条", text(activity, R.id.tv_month_votes));
        assertEquals("非会员", text(activity, R.id.tv_user_vip));
        assertEquals("书评（5）", text(activity, R.id.tv_comment_count));
        RecyclerView reviews = activity.findViewById(R.id.rv_comments);
        // The label counts 5 reviews while the list holds 4, so only the first reviews are shown.
        assertEquals(4, reviews.getAdapter().getItemCount());
        // the review's date is sent in seconds
        assertTrue(text(reviews.getChildAt(0), R.id.tv_date).startsWith("2018-11-30"));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_recommend)).getChildCount());
    }

    @Test
    public void aVoteNeedsTicketsAndACastVoteTakesOneAndCountsForTheBook() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        BookDetailActivity activity = open("1001");
        // Waits until both the user's zero tickets and the book's 36 weekly votes are shown.
        await(() -> "我的推荐票 0 张，月票 0 张".equals(text(activity, R.id.tv_vote_tickets))
                && "推荐票 共36条".equals(text(activity, R.id.tv_week_votes)));

        activity.findViewById(R.id.tv_vote_recommend).performClick();
        // With no tickets the vote is refused.
        await(() -> "推荐票不足".equals(ShadowToast.getTextOfLatestToast()));

        // Two recommend tickets and no monthly ones are granted; one vote leaves 1 and raises the
        // book's count from 36 to 37.
        server.grantTickets("reader", 2, 0);
        activity.findViewById(R.id.tv_vote_recommend).performClick();
        await(() -> "我的推荐票 1 张，月票 0 张".equals(text(activity, R.id.tv_vote_tickets))
                && "推荐票 共37条".equals(text(activity, R.id.tv_week_votes)));
    }

    @Test
    public void anUnknownBookIsEmptyAnExpiredSessionAndAGuestsVoteAskForLogin() throws Exception {
        // The server has no book 9999, so the empty state shows.
        BookDetailActivity unknown = open("9999");
        await(() -> unknown.findViewById(com.tortemex.android.common.R.id.empty_root).getVisibility() == View.VISIBLE);

        // A guest's monthly vote opens the login screen even on an empty page.
        unknown.findViewById(R.id.tv_vote_monthly).performClick();
        assertTrue(loginOpened(unknown));

        // A sid the server rejects gives the expired-session toast, then the login screen opens
        // and the spinner is hidden.
        SessionManager.saveSid("expired-session");
        BookDetailActivity expired = open("1001");
        await(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        assertTrue(loginOpened(expired));
        assertEquals(View.GONE, expired.findViewById(R.id.pb_loading).getVisibility());
    }
}
