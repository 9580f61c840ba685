/*
 * Checks that tapping the first review on a book's detail page starts CommentAndReplyActivity, and
 * that the started intent alone is enough to build that page and fetch its replies from
 * StandInServer. The detail page comes from BookDetailActivityTest.open, and the reply list is
 * polled with BaseHttpTaskTest.await until the server's answer is bound. A load-more on the
 * refresh layout must then add exactly one reply.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.bookstore.view.BookDetailActivityTest.open;
import static com.tortemex.fread.bookstore.view.BookDetailActivityTest.text;
import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentAndReplyActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // The session id is cleared before each test, so requests go out with no session carried
        // over from an earlier test.
        SessionManager.clearSid();
    }

    @After
    public void stopServer() {
        // Null-checked because server stays null if start threw.
        if (server != null) server.stop();
    }

    @Test
    public void aTappedReviewOpensWithItsRepliesInPagesOfTen() throws Exception {
        BookDetailActivity detail = open("1001");
        RecyclerView reviews = detail.findViewById(R.id.rv_comments);
        await(() -> reviews.getChildCount() > 0);
        reviews.getChildAt(0).performClick();
        // The intent is read from the detail activity's shadow instead of being run, so the reply
        // page is built from exactly what the tap put in it.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentAndReplyActivity.class.getName(), started.getComponent().getClassName());

        CommentAndReplyActivity page = Robolectric.buildActivity(CommentAndReplyActivity.class, started).setup().get();
        RecyclerView replies = page.findViewById(R.id.rv_comments);
        // Both conditions are needed: ten items mean the first page arrived, and a child count
        // above zero means a row is laid out, so getChildAt(0) below is not null.
        await(() -> replies.getAdapter().getItemCount() == 10 && replies.getChildCount() > 0);
        assertEquals("夜行人", text(replies.getChildAt(0), R.id.tv_nick_name));
        // The first row's tv_reply must be INVISIBLE; a GONE view would fail this assertion too.
        assertEquals(View.INVISIBLE, replies.getChildAt(0).findViewById(R.id.tv_reply).getVisibility());

        ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoLoadMore();
        // autoLoadMore asks for the next page, and the count reaching 11 means that page added one
        // row to the ten already shown.
        await(() -> replies.getAdapter().getItemCount() == 11);
    }
}
