/*
 * Checks MyAccountActivity's coin balance and its recharge row against a StandInServer. Coins
 * credited on the server while the page is paused appear after resume, which shows that the
 * balance is fetched again on resume and not only at creation. For a guest, the recharge tap opens
 * login instead.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void afterRechargeTheReturnRefreshesTheCoins() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity activity = controller.get();
        TextView coins = activity.findViewById(R.id.tv_book_coin);
        // A fresh login has 0 coins.
        assertEquals("0", coins.getText().toString());
        assertEquals(activity.getString(R.string.fy_charge), ((TextView) activity.findViewById(R.id.tv_recharge)).getText().toString());

        activity.findViewById(R.id.tv_recharge).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        // Crediting coins and then pausing and resuming the page plays out the return from the
        // recharge screen.
        server.creditCoins("reader", 500);
        controller.pause().resume();

        // The refreshed value arrives only after the request completes, hence the await.
        await(() -> "500".equals(coins.getText().toString()));
    }

    @Test
    public void loggedOutTheRechargeTapOpensLoginInstead() {
        // The session is cleared here because this class does not clear it in setup.
        SessionManager.clearSid();
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        activity.findViewById(R.id.tv_recharge).performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
