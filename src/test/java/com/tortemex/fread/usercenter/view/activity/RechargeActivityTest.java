/*
 * Drives the recharge screen under Robolectric against a StandInServer started at the app's
 * configured base URL, which each test seeds with a login and a coin credit. The session id is
 * saved through SessionManager before the activity is built, because the page starts loading
 * during setup(). One test checks what a signed-in reader sees, then chooses a price and taps
 * Huawei pay, which ends in a cancel toast. The other opens the page with no session, sees the
 * error view, saves a session and taps the error view to reload.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is started before every test and stopped after it, so each test seeds its
        // own logins and credits.
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalanceAndPricesAndHuaweiPayOfTheChosenPriceEndsUnpaid() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        server.creditCoins("reader", 120);
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();

        // The balance arrives after an asynchronous load, so it is polled with await instead of
        // asserted at once; 120 is the credit seeded above.
        await(() -> "120".equals(text(page, R.id.tv_user_balance)));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(text(page, R.id.tv_reminder).startsWith("1元=100书币"));
        GridView grid = activity.findViewById(R.id.price_grid_view);
        ListAdapter prices = grid.getAdapter();
        // Four prices are listed, and the first is already selected when the page opens.
        assertEquals(4, prices.getCount());
        View first = prices.getView(0, null, grid);
        assertEquals("6元", text(first, R.id.tv_price));
        assertTrue(first.findViewById(R.id.rl_item_view).isSelected());

        grid.performItemClick(prices.getView(1, null, grid), 1, 1);
        // The view is fetched again after the click because the view got before the click does not
        // show the adapter's new selection.
        View second = prices.getView(1, null, grid);
        assertEquals("30元", text(second, R.id.tv_price));
        assertEquals("+300书券", text(second, R.id.tv_book_voucher));
        assertTrue(second.findViewById(R.id.rl_item_view).isSelected());

        // HMSAgent.Pay answers its cancelled default unless a test sets another result, so this
        // payment ends unpaid and the page toasts; the toast may come later, so it is polled.
        activity.findViewById(R.id.rl_huawei_pay_root).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASessionTheServerRefusesAndTheRetryTapLoadsOnceLoggedIn() throws Exception {
        SessionManager.clearSid();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();
        View error = activity.findViewById(R.id.error_root);

        // With no sid the server refuses, so the error view appears and the balance stays empty.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("", text(page, R.id.tv_user_balance));

        SessionManager.saveSid(server.login("reader"));
        // A tap on the error view reloads with the sid just saved; this reader was given no
        // credit, so the balance reads 0.
        error.performClick();
        await(() -> "0".equals(text(page, R.id.tv_user_balance)));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
    }
}
