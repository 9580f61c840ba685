/*
 * Exercises SignActivity's weekly sign-in flow against a StandInServer. open logs reader in,
 * credits coins, marks every earlier day of the week signed, and waits until AppConfigHelper holds
 * the balance, so the page has settled before any click. The tests then follow the flow by the
 * text of the single submit button: the daily reward, recharge or login when signing cannot go
 * ahead, a server error, and on the seventh day a card draw followed by the week gift. Dialogs are
 * awaited by type because each step shows a different one.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.server.StandInServer;
import com.tortemex.server.UserCentreEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.clearSid();
        // Resetting the stored gift flag starts every test from the same local state.
        PrefUtils.putBoolean("sign_gift_get_key", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs "reader" in with coins, today being the given day with every earlier day signed. */
    private SignActivity open(int coins, DayOfWeek today) throws Exception {
        SessionManager.saveSid(server.login("reader"));
        server.creditCoins("reader", coins);
        UserCentreEndpoints.signedBefore(server, "reader", today);
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The balance is compared as a string, such as "20" for 20 coins. Waiting for it means the
        // user info request has finished before the test touches the button.
        await(() -> String.valueOf(coins).equals(new AppConfigHelper().getUserInfo().getBalance()));
        return activity;
    }

    /**
     * Compares the button's text with a string resource. Callers wrap it in await because the text
     * changes after each reply.
     */
    private static boolean buttonSays(SignActivity activity, int text) {
        return activity.getString(text).equals(((TextView) activity.findViewById(R.id.custom_submit_tv_btn)).getText().toString());
    }

    private static <T extends Dialog> T awaitDialog(Class<T> type) throws Exception {
        // Both the type and isShowing must match, because a dismissed dialog from an earlier step
        // of the same type can still be the latest one.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theDailyRewardCreditsVouchersAndTheDayShowsSigned() throws Exception {
        // Monday with 20 coins is the first day of the week, with nothing signed before it.
        SignActivity activity = open(20, DayOfWeek.MONDAY);
        await(() -> buttonSays(activity, R.string.fy_signed_in));

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        SignGiftDialog gift = awaitDialog(SignGiftDialog.class);
        assertEquals("获得 10 书券", text(gift, R.id.sign_gift_content));
        gift.findViewById(R.id.sign_gift_ok).performClick();

        await(() -> buttonSays(activity, R.string.fy_have_signed_in_));
        // Day one shows +10 on its item, and the streak label reads 1天.
        assertEquals("+10", ((TextView) activity.findViewById(R.id.sign_item_1).findViewById(R.id.tv_sign_score)).getText().toString());
        assertEquals("1天", ((TextView) activity.findViewById(R.id.sign_end)).getText().toString());
        // Once the day is signed, the button no longer takes clicks.
        assertFalse(activity.findViewById(R.id.custom_submit_tv_btn).isClickable());
    }

    @Test
    public void withTooFewCoinsTheDailyRewardOpensRechargeAndAGuestLogin() throws Exception {
        // With 0 coins, tapping the daily reward opens recharge instead of signing.
        SignActivity activity = open(0, DayOfWeek.MONDAY);
        await(() -> buttonSays(activity, R.string.fy_signed_in));

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clearing the sid while the page is open turns the same tap into a login redirect.
        SessionManager.clearSid();
        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDailySignInSaysWhy() throws Exception {
        SignActivity activity = open(20, DayOfWeek.MONDAY);
        await(() -> buttonSays(activity, R.string.fy_signed_in));
        // The route is set after the page has loaded, so only the sign request fails, and its
        // message becomes the toast.
        server.route("/api/user/weekSignIn", request -> StandInServer.Reply.error(142, "签到失败，请稍后再试"));

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        await(() -> "签到失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSeventhDayBringsTheBigGiftDrawAndThenTheWeekGift() throws Exception {
        // Sunday with Monday to Saturday signed, so the streak shows 6天 before today is signed.
        SignActivity activity = open(20, DayOfWeek.SUNDAY);
        await(() -> buttonSays(activity, R.string.fy_signed_in));
        assertEquals("6天", ((TextView) activity.findViewById(R.id.sign_end)).getText().toString());

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        // The daily gift dialog is dismissed directly, and the button then moves on to the draw.
        awaitDialog(SignGiftDialog.class).dismiss();
        await(() -> buttonSays(activity, R.string.usercenter_sign_text));

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        SignRewardDialog draw = awaitDialog(SignRewardDialog.class);
        draw.findViewById(R.id.sign_reward_card_2).performClick();
        // card 2 on the seventh day: the server's prize list, (2 - 1 + 6) % 3
        await(() -> "恭喜获得 20书券".equals(text(draw, R.id.sign_reward_tip)));
        draw.findViewById(R.id.sign_reward_close).performClick();
        // Closing the draw turns the button into the 7-day big bag, which opens the week gift.
        await(() -> buttonSays(activity, R.string.fy_take_7_days_to_sign_a_big_bag));

        activity.findViewById(R.id.custom_submit_tv_btn).performClick();
        SignGiftDialog weekGift = awaitDialog(SignGiftDialog.class);
        assertEquals("100书券", text(weekGift, R.id.sign_gift_content));
        weekGift.dismiss();
        await(() -> buttonSays(activity, R.string.fy_have_signed_in_));
    }
}
