/*
 * Tests the voucher screen under Robolectric with a reader logged in on a StandInServer, seeded
 * through UserCentreEndpoints.creditVouchers. The activity is kept through its controller so the
 * After method can pause, stop and destroy it before the server stops. list reaches a tab's
 * VoucherList inside the PtrFrameLayout that the pager holds at that index, and cell waits until a
 * row is bound before reading it. The tests cover the usable and history tabs, paging ten vouchers
 * at a time, the rules dialog, and the message toasted for an expired session on a later-page
 * request.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectInfo;
import com.tortemex.fread.usercenter.task.TicketListTask;
import com.tortemex.fread.usercenter.view.widget.TabViewpager;
import com.tortemex.fread.usercenter.view.widget.VoucherList;
import com.tortemex.server.StandInServer;
import com.tortemex.server.UserCentreEndpoints;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

    private StandInServer server;
    private ActivityController<VoucherActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.saveSid(server.login("reader"));
    }

    @After
    public void stop() {
        // The activity is torn down first, while its server is still running.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private VoucherActivity open() {
        controller = Robolectric.buildActivity(VoucherActivity.class).setup();
        return controller.get();
    }

    /** The voucher list of tab i: the pager holds both pages, in tab order. */
    private static VoucherList list(VoucherActivity activity, int i) {
        TabViewpager pager = activity.findViewById(R.id.voucher_pager);
        // This relies on the pager having added both pages; getChildAt gives null for an index it
        // does not hold yet.
        return (VoucherList) ((PtrFrameLayout) pager.getChildAt(i)).getContentView();
    }

    /** The text of view id in the row at position, once the row is laid out. */
    private static String cell(RecyclerView list, int position, int id) throws Exception {
        // A view holder exists only once the RecyclerView has bound that position, so it is polled
        // for before being read.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void usableVouchersListNewestFirstAndTheSpentOnesUnderHistory() throws Exception {
        // Of these three credits, the test expects the one with -1 under history and the other two
        // under usable.
        UserCentreEndpoints.creditVouchers(server, "reader", 30, "阅读红包", 7);
        UserCentreEndpoints.creditVouchers(server, "reader", 5, "每日签到", 1);
        UserCentreEndpoints.creditVouchers(server, "reader", 8, "签到大礼包", -1);
        VoucherActivity activity = open();
        VoucherList usable = list(activity, 0);
        await(() -> usable.getAdapter().getData().size() == 2);

        // Newest first: the second credit heads the usable list, and the first credit, worth 30,
        // comes at position 1.
        assertEquals("每日签到", cell(usable, 0, R.id.voucher_channel));
        assertEquals("即将过期", cell(usable, 0, R.id.voucher_period_of_validity));
        assertEquals("30", cell(usable, 1, R.id.voucher_book_balance));
        assertEquals("1书券抵1书币，先到期的先用", ((TextView) activity.findViewById(R.id.voucher_tips)).getText().toString());

        ((TabViewpager) activity.findViewById(R.id.voucher_pager)).setCurrentItem(1);
        VoucherList history = list(activity, 1);
        await(() -> history.getAdapter().getData().size() == 1);
        assertEquals("书券已过期", cell(history, 0, R.id.voucher_usability));
        assertEquals(View.VISIBLE, history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voucher_used_status).getVisibility());
    }

    @Test
    public void aFullPageLoadsTheNextOnScrollAndTheRulesShow() throws Exception {
        // Twelve credits worth 1 to 12 make one full page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) UserCentreEndpoints.creditVouchers(server, "reader", i, "活动" + i, 7);
        VoucherActivity activity = open();
        VoucherList usable = list(activity, 0);
        // The first page stops at ten, so ten is awaited before the scroll.
        await(() -> usable.getAdapter().getData().size() == 10);

        // Scrolling to position 10, past the last loaded row, asks for the next page; the first
        // credit, 活动1, ends up last at index 11.
        usable.scrollToPosition(10);
        await(() -> usable.getAdapter().getData().size() == 12);
        assertEquals("活动1", ((TickectInfo) usable.getAdapter().getData().get(11)).getTicketAttainReason());

        activity.findViewById(R.id.voucher_rule_btn).performClick();
        // The dialog may appear after the click returns, so the latest dialog is polled until it
        // is an AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("什么是书券"));
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() throws Exception {
        SessionManager.saveSid("expired-session");
        // The flag is static, so it stays false after this test ends.
        TicketListTask.firstLoad = false; // a later page: the silent request toasts the server's message
        open();
        await(() -> ShadowToast.showedToast("请先登录"));
    }
}
