/*
 * Runs LoginActivity against the server and checks each way to sign in: phone plus SMS code,
 * account plus password, a WeChat profile set through UMShareAPI, and the stored-account dialog
 * shown on open. Views are driven by id through the type, tap and text helpers. Asynchronous
 * results are awaited on a toast, a dialog, the activity finishing or server state.
 * assertLoggedInAndClosed checks the end shared by every successful path. Each test clears the
 * session before it starts and resets the WeChat profile after it ends.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CommonDialog;
import com.tortemex.android.login.WxLoginHelper;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A number the phone field accepts, unlike the same digits with a leading 2 used in the
     * validation test.
     */
    private static final String PHONE = "13800138000";

    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void startServer() throws Exception {
        SessionManager.clearSid();
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Cleared so a profile set by one test does not make WeChat login succeed in another.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
        server.stop();
    }

    private void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap; the clock moves on first, as a click within half a second of the last one is ignored. */
    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertLoggedInAndClosed() throws Exception {
        // isFinishing turns true once the activity closes itself after login.
        await(() -> activity.isFinishing());
        assertTrue(ApiConfig.isLoggedIn());
        // The success toast is the string resource followed by "!".
        assertEquals(activity.getString(R.string.fy_login_success) + "!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        open();
        type(R.id.et_phone, PHONE);
        tap(R.id.verification_counter_button);
        // The button shows the seconds left followed by the resend label, starting at 60.
        String counting = "60s" + activity.getString(R.string.fy_code_agin);
        await(() -> text(R.id.verification_counter_button).equals(counting));
        // The phone field stays locked while the countdown runs.
        assertFalse(activity.findViewById(R.id.et_phone).isEnabled());
        // Moves the main looper on one second, so the countdown drops from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s" + activity.getString(R.string.fy_code_agin), text(R.id.verification_counter_button));

        // server.smsCode returns the code the server issued for the number, so the correct code is
        // typed.
        type(R.id.et_verification, server.smsCode(PHONE));
        tap(R.id.phone_login_btn);

        assertLoggedInAndClosed();
    }

    @Test
    public void phoneLoginWantsAPhoneAValidPhoneAndACode() {
        open();
        tap(R.id.phone_login_btn);
        // With no number typed, tapping login only shows the enter-number toast.
        assertEquals(activity.getString(R.string.fy_intput_phonenum), ShadowToast.getTextOfLatestToast());

        type(R.id.et_phone, "23800138000");
        // An invalid number is flagged by toast as soon as it is typed, and the code button stops
        // being clickable.
        assertEquals(activity.getString(R.string.fy_error_phone_num), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.verification_counter_button).isClickable());
        tap(R.id.phone_login_btn);
        assertEquals(activity.getString(R.string.fy_intput_phonenum_for_right), ShadowToast.getTextOfLatestToast());

        type(R.id.et_phone, PHONE);
        // A valid number without a code keeps the login button disabled; the tap still yields the
        // enter-code toast.
        assertFalse(activity.findViewById(R.id.phone_login_btn).isEnabled());
        tap(R.id.phone_login_btn);
        assertEquals(activity.getString(R.string.fy_intput_code), ShadowToast.getTextOfLatestToast());
        // No code was requested, so the server holds none for this number.
        assertNull(server.smsCode(PHONE));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        open();
        type(R.id.et_phone, PHONE);
        tap(R.id.verification_counter_button);
        await(() -> server.smsCode(PHONE) != null);

        // Types a code certain to differ from the issued one, whatever that one is.
        type(R.id.et_verification, server.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        tap(R.id.phone_login_btn);

        // The refusal arrives as a toast with the expected Chinese text.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(ApiConfig.isLoggedIn());
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        server.createAccount("reader01", "secret1");
        open();
        tap(R.id.tv_switch_to_account);
        // Switching shows the account layout and changes the title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_account_login_layout).getVisibility());
        assertEquals(activity.getString(R.string.fy_login_with_account_type), text(R.id.nva_title));

        type(R.id.et_account, "reader01");
        type(R.id.et_pwd, "secret1");
        tap(R.id.account_login_btn);

        assertLoggedInAndClosed();
    }

    @Test
    public void aPasswordUnderSixCharactersKeepsTheButtonDisabled() {
        open();
        tap(R.id.tv_switch_to_account);
        type(R.id.et_account, "reader01");
        type(R.id.et_pwd, "12345");
        // Five characters keep the button disabled; the sixth enables it.
        assertFalse(activity.findViewById(R.id.account_login_btn).isEnabled());
        type(R.id.et_pwd, "123456");
        assertTrue(activity.findViewById(R.id.account_login_btn).isEnabled());
    }

    @Test
    public void aWrongPasswordOffersPhoneLogin() throws Exception {
        server.createAccount("reader01", "secret1");
        open();
        tap(R.id.tv_switch_to_account);
        type(R.id.et_account, "reader01");
        type(R.id.et_pwd, "secret2");
        tap(R.id.account_login_btn);

        // Waits until the topmost dialog is a CommonDialog, the one a refused password opens.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fy_error_accoun_dialog),
                ((TextView) dialog.findViewById(com.melrevia.common.R.id.dialog_message)).getText().toString());
        assertFalse(ApiConfig.isLoggedIn());

        // The negative button leads back to phone login.
        dialog.findViewById(com.melrevia.common.R.id.dialog_negative).performClick();
        // Idles a second so the dismissal and layout switch queued by the click can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.include_account_login_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_phone_login_layout).getVisibility());
        assertEquals(activity.getString(R.string.fy_phone_logined), text(R.id.nva_title));
    }

    @Test
    public void logsInWithWechatOnceTheSignInIsNotCancelled() throws Exception {
        open();
        // With no WeChat profile set, the first tap does not log in and the activity stays open.
        tap(R.id.iv_wechat_logo);
        assertFalse(activity.isFinishing());

        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wx-union-1");
        profile.put("openid", "wx-open-1");
        profile.put("name", "微信读者");
        profile.put("iconurl", "http://127.0.0.1/avatar.png");
        profile.put("gender", "男");
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, profile);
        tap(R.id.iv_wechat_logo);

        assertLoggedInAndClosed();
        // The gender "男" is stored as 0 under wx_sex_key; -1 is only the default returned when
        // nothing is stored.
        assertEquals(0, PrefUtils.getInt("wx_sex_key", -1));
    }

    @Test
    public void aWechatLoginTheServerRefusesIsReportedAsAFailure() throws Exception {
        open();
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-open-2"); // no union id: the server refuses the login
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, profile);
        final boolean[] failed = {false};
        // Calls WxLoginHelper directly, so only its failure callback is observed and the activity
        // plays no part.
        new WxLoginHelper(activity, new WxLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailure() {
                failed[0] = true;
            }
        }).loginWeixin();
        // Passes once onLoginFailure has run and times out otherwise.
        await(() -> failed[0]);
    }

    @Test
    public void logsInAgainAsTheStoredAccount() throws Exception {
        server.createAccount("ifu_reader", "secret1");
        // A stored user makes the activity offer, when it opens, to log in again as that account.
        new AppConfigHelper().saveUserInfo(new UserInfo("ifu_reader", "secret1"));
        open();

        // The dialog is already showing after setup, so no wait is needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(String.format(activity.getString(R.string.fy_login_for_history), "ifu_reader"),
                ((TextView) dialog.findViewById(com.melrevia.common.R.id.dialog_message)).getText().toString());
        // The positive button logs in with the stored credentials.
        dialog.findViewById(com.melrevia.common.R.id.dialog_positive).performClick();

        assertLoggedInAndClosed();
    }
}
