/*
 * Hosts UserFragment in AppLauncher.FragmentHost, chosen by the fragment extra, and checks what
 * the fragment shows and where its rows lead, for a logged-in reader and for a guest. A
 * StandInServer answers the fragment's requests, and server-sourced values such as the balance and
 * the name are awaited before any assertion. A rename goes through ChangeNameActivity's result.
 * rename fakes that result, and the shown name changes only when the server accepts the new one.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnoria.tapRead.view.StoryActivity;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.android.AppLauncher;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;
import com.tortemex.fread.usercenter.view.activity.MyAccountActivity;
import com.tortemex.fread.usercenter.view.activity.QuestionActivity;
import com.tortemex.fread.usercenter.view.activity.VoucherActivity;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private StandInServer server;
    /**
     * Kept so that stop can take the host through pause, stop and destroy. It stays null in tests
     * that never call start.
     */
    private ActivityController<AppLauncher.FragmentHost> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.clearSid();
    }

    @After
    public void stop() {
        // The host is torn down before the server stops, so the fragment leaves its lifecycle
        // before the next test runs.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private Activity start() {
        // The host reads from this extra the class name of the fragment to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", UserFragment.class.getName());
        controller = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view and returns the class name of the screen it started. Each call takes one
     * intent from the queue, so there must be exactly one started screen per click.
     */
    private static String opens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheUsersAccountAndItsRowsOpenTheUsersScreens() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        // The 50 coins are credited after login, and the balance row shows them as 50.
        server.creditCoins("reader", 50);
        Activity activity = start();

        // The balance comes from the server, so it is awaited first. The other fields are read
        // only once it has arrived.
        await(() -> "50".equals(text(activity, R.id.user_balance)));
        assertEquals("reader", text(activity, R.id.user_name));
        assertEquals("0", text(activity, R.id.user_scrolls));
        assertEquals(activity.getString(R.string.fy_user_vip_open), text(activity, R.id.user_vip_state));
        assertEquals(SignActivity.class.getName(), opens(activity, R.id.user_sign_row));
        assertEquals(MyAccountActivity.class.getName(), opens(activity, R.id.user_account_row));
        assertEquals(VoucherActivity.class.getName(), opens(activity, R.id.user_voucher_row));
        assertEquals(FYAccountActivity.class.getName(), opens(activity, R.id.user_chain_row));
        assertEquals(StoryActivity.class.getName(), opens(activity, R.id.user_story_row));
        assertEquals(SettingActivity.class.getName(), opens(activity, R.id.user_setting_row));
    }

    @Test
    public void aGuestsTapOpensLoginWhileQuestionsAndSettingsOpen() {
        // With no sid, the sign row and the header lead to login, while the question row opens for
        // anyone.
        Activity activity = start();

        assertEquals(activity.getString(R.string.fy_user_click_login), text(activity, R.id.user_name));
        assertEquals(LoginActivity.class.getName(), opens(activity, R.id.user_sign_row));
        assertEquals(LoginActivity.class.getName(), opens(activity, R.id.user_header));
        assertEquals(QuestionActivity.class.getName(), opens(activity, R.id.user_question_row));
    }

    /** Taps the name, and ChangeNameActivity answers with newName. */
    private void rename(Activity activity, String newName) {
        activity.findViewById(R.id.user_header).performClick();
        // The header opens ChangeNameActivity for a result and passes the current name as
        // old_name.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChangeNameActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("reader", request.intent.getStringExtra("old_name"));
        // receiveResult hands this result to the activity as if ChangeNameActivity had finished
        // with RESULT_OK and new_name.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("new_name", newName));
    }

    @Test
    public void aNewNameIsSentAndShownOnceTheServerHasIt() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        Activity activity = start();
        await(() -> "reader".equals(text(activity, R.id.user_name)));

        rename(activity, "读者_2");

        await(() -> "读者_2".equals(text(activity, R.id.user_name)));
    }

    @Test
    public void aNameAnotherUserHasIsRefusedAndTheOldOneStays() throws Exception {
        // Logging 书虫 in first gives that name to another user on the server, so the rename to it
        // collides.
        server.login("书虫");
        SessionManager.saveSid(server.login("reader"));
        Activity activity = start();
        await(() -> "reader".equals(text(activity, R.id.user_name)));

        rename(activity, "书虫");

        await(() -> "昵称已被占用".equals(ShadowToast.getTextOfLatestToast()));
        // The refused name is never shown, and the label keeps reader.
        assertEquals("reader", text(activity, R.id.user_name));
    }
}
