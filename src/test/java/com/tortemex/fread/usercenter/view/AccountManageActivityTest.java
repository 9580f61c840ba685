/*
 * Drives AccountManageActivity through Robolectric against a StandInServer started at the app's
 * API base URL, so the test controls every request the page makes. Each test logs a user in by
 * saving the server's session id, opens the page, and checks the result through the latest toast
 * and the dialog's state. Binding a phone needs a code request before the submit, so
 * bindDialogWithCode waits for the code-sent toast before it reads or types the code.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest {

    private static final String PHONE = "13800000000";

    /**
     * A new server is started in start and stopped in stop for each test, so routes, accounts and
     * codes do not carry over between tests.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup runs create, start and resume, so the page's views exist and its first requests have
     * been issued when this returns.
     */
    private AccountManageActivity open() {
        return Robolectric.buildActivity(AccountManageActivity.class).setup().get();
    }

    /**
     * The toast appears only after the HTTP reply, so the text is polled with await instead of
     * being asserted at once.
     */
    private static void toastIs(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the bind dialog, asks for a code for PHONE and types code (or the code sent). */
    private Dialog bindDialogWithCode(AccountManageActivity page, String code) throws Exception {
        page.findViewById(R.id.account_bind_phone_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bind_phone_et)).setText(PHONE);
        dialog.findViewById(R.id.bind_get_code_btn).performClick();
        // Waiting for this toast puts the code request ahead of the read of server.smsCode on the
        // next line.
        toastIs(page.getString(R.string.settings_code_sent));
        ((EditText) dialog.findViewById(R.id.bind_code_et)).setText(code == null ? server.smsCode(PHONE) : code);
        return dialog;
    }

    @Test
    public void theSettingsRowLeadsHereWhereAPhoneIsBoundWithTheSmsCode() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.setting_account_manage_btn).performClick();
        // Only the started intent is checked here, because Robolectric records it without
        // launching it. The page itself is then built separately by open.
        assertEquals(AccountManageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AccountManageActivity page = open();
        assertEquals(page.getString(R.string.settings_phone_unbound),
                ((TextView) page.findViewById(R.id.account_phone_tv)).getText().toString());

        Dialog dialog = bindDialogWithCode(page, null);
        dialog.findViewById(R.id.bind_submit_btn).performClick();

        // A successful bind dismisses the dialog, so isShowing turns false.
        toastIs("绑定成功");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheDialogStays() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        AccountManageActivity page = open();

        Dialog dialog = bindDialogWithCode(page, "x");
        dialog.findViewById(R.id.bind_submit_btn).performClick();

        toastIs("验证码错误");
        assertTrue(dialog.isShowing());
        // A refused code keeps the session, so the user stays logged in.
        assertTrue(ApiConfig.isLoggedIn());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
        // The account is created with a known password before login so that the old-password check
        // has a value to compare against.
        server.createAccount("reader", "old123");
        SessionManager.saveSid(server.login("reader"));
        AccountManageActivity page = open();
        EditText oldPwd = page.findViewById(R.id.account_old_pwd_et);
        EditText newPwd = page.findViewById(R.id.account_new_pwd_et);

        oldPwd.setText("wrong");
        newPwd.setText("new456");
        page.findViewById(R.id.account_modify_pwd_btn).performClick();
        toastIs("原密码错误");

        // Only the old password is retyped, and the new field still holds new456 from the failed
        // try. The last assertion shows that the success path empties it.
        oldPwd.setText("old123");
        page.findViewById(R.id.account_modify_pwd_btn).performClick();
        toastIs(page.getString(R.string.settings_password_modified));
        assertEquals("", newPwd.getText().toString());
    }
}
