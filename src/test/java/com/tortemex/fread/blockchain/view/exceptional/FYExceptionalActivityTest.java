/*
 * Robolectric tests of the reward screen, FYExceptionalActivity, against a new StandInServer where
 * "reader" owns one account opened with a balance of 5 and already in the address book. The page
 * is reached either from a details card or by open(), which hands an AccountInfo over as the
 * "account" extra directly. reward() fills the form, submits it and confirms the password dialog.
 * The tests check that eggs move and the open details screen updates, that the form and the server
 * refuse bad input, that a reply carrying a key makes the page send the reward again, and what a
 * page built without an account does.
 */
package com.tortemex.fread.blockchain.view.exceptional;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.ChainTestUser;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.ChainEndpoints;
import com.tortemex.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FYExceptionalActivityTest {

    /**
     * Fixed recipient address; the server keeps a balance for it, which the first test reads back.
     */
    private static final String AUTHOR = "0x7a3f9c1e5b2d48a6c0e1f3b5d7a9c2e4f6b8d0a1";

    private StandInServer server;
    private ActivityController<FYAccountDetailsActivity> details;
    private String address;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        ChainTestUser.signIn(server, "reader");
        address = ChainEndpoints.openAccount(server, "reader", "egg-pass-1", 5);
        SessionManager.appendAccount(address);
    }

    @After
    public void stopServer() {
        // details is set only by the first test, so the other tests skip the destroy.
        if (details != null) details.destroy();
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the reward form, submits it and confirms password in the dialog. */
    private static void reward(FYExceptionalActivity page, String to, String eggs, String password) {
        ((EditText) page.findViewById(R.id.exceptiona_exceptiona_toaddress)).setText(to);
        ((EditText) page.findViewById(R.id.exceptiona_exceptiona_chain)).setText(eggs);
        page.findViewById(R.id.exceptiona_exceptiona_btn).performClick();
        // Submitting shows a password dialog; the password goes into that dialog, not into the
        // form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_password)).setText(password);
        dialog.findViewById(R.id.password_confirm).performClick();
    }

    private FYExceptionalActivity open(AccountInfo account) {
        // This skips the navigator, so any AccountInfo, including one with a wrong key, can be
        // handed to the page.
        Intent intent = new Intent().putExtra("account", account);
        return Robolectric.buildActivity(FYExceptionalActivity.class, intent).setup().get();
    }

    @Test
    public void aRewardFromTheDetailsCardMovesTheEggsAndTheOpenDetailsShowTheRecord() throws Exception {
        FYAccountActivity list = Robolectric.buildActivity(FYAccountActivity.class).setup().get();
        LinearLayout cards = list.findViewById(R.id.account_list);
        // Waits for the first card, which belongs to the account opened in startServer, to be
        // shown.
        await(() -> cards.getChildAt(0).getVisibility() == View.VISIBLE);
        cards.getChildAt(0).performClick();
        details = Robolectric.buildActivity(FYAccountDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        FYAccountDetailsActivity detailsPage = details.get();
        await(() -> "5 个鸡蛋".equals(text(detailsPage, R.id.account_item_balance)));

        detailsPage.findViewById(R.id.account_item_reward).performClick();
        FYExceptionalActivity page = Robolectric.buildActivity(FYExceptionalActivity.class,
                shadowOf(detailsPage).getNextStartedActivity()).setup().get();
        assertEquals("5", text(page, R.id.exceptiona_exceptiona_chains));
        // The address is masked as its first six characters, four asterisks and its last four; for
        // example, 0x1234567890abcd would show as 0x1234****abcd.
        assertEquals(address.substring(0, 6) + "****" + address.substring(address.length() - 4),
                text(page, R.id.exceptiona_exceptiona_address));

        reward(page, AUTHOR, "3", "egg-pass-1");
        await(page::isFinishing);
        assertEquals(3, ChainEndpoints.balance(server, AUTHOR));

        // The details screen stays open behind the finished page and is expected to show 5 − 3 = 2
        // without being rebuilt.
        await(() -> "2 个鸡蛋".equals(text(detailsPage, R.id.account_item_balance)));
        RecyclerView records = detailsPage.findViewById(R.id.account_details_recycleview);
        // The records list is laid out by hand so that it creates its first row, which should be
        // the new reward.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 1920);
        View row = records.getChildAt(0);
        assertEquals("作者·南山", ((TextView) row.findViewById(R.id.account_details_toname)).getText().toString());
        assertEquals("打赏/消费：-3", ((TextView) row.findViewById(R.id.account_details_loss)).getText().toString());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.account_details_state)).getText().toString());
    }

    @Test
    public void theFormNeedsAnAddressAndAnAmountAndTheServerChecksPasswordBalanceAndSignature() throws Exception {
        FYAccountActivity list = Robolectric.buildActivity(FYAccountActivity.class).setup().get();
        LinearLayout cards = list.findViewById(R.id.account_list);
        await(() -> cards.getChildAt(0).getVisibility() == View.VISIBLE);
        AccountInfo account = ((com.tortemex.fread.blockchain.view.account.FYAccountItemView) cards.getChildAt(0)).getAccount();
        FYExceptionalActivity page = open(account);

        // Both empty-field checks show their toast without any wait; the address is filled before
        // the second click so that only the amount is missing.
        page.findViewById(R.id.exceptiona_exceptiona_btn).performClick();
        assertEquals("请填写收款账户", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.exceptiona_exceptiona_toaddress)).setText(AUTHOR);
        page.findViewById(R.id.exceptiona_exceptiona_btn).performClick();
        assertEquals("请填写打赏鸡蛋数量", ShadowToast.getTextOfLatestToast());

        reward(page, AUTHOR, "3", "wrong-pass");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // 9 is more than the balance of 5, so the server refuses it and the page stays open.
        reward(page, AUTHOR, "9", "egg-pass-1");
        await(() -> "鸡蛋余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // Same address with a public key that is not the account's, so the server rejects the
        // signature.
        JSONObject forged = new JSONObject().put("address", address).put("publicKey", "not-the-key");
        FYExceptionalActivity forgedPage = open(new AccountInfo(forged));
        reward(forgedPage, AUTHOR, "1", "egg-pass-1");
        await(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused attempts moved any eggs, so the balance is still 5.
        assertEquals(5, ChainEndpoints.balance(server, address));
    }

    @Test
    public void aKeyInTheRewardsReplySendsTheSameRewardAgainSignedWithThatKey() throws Exception {
        // A CopyOnWriteArrayList lets the route add requests while the test later reads them.
        List<StandInServer.Request> sent = new CopyOnWriteArrayList<>();
        server.route("/app/api/blockChain/exceptional/", request -> {
            sent.add(request);
            // The first reply carries only a publicKey and the second an address; the page is
            // expected to answer the first by sending the reward again.
            return StandInServer.Reply.ok(sent.size() == 1 ? Collections.singletonMap("publicKey", "issued-key") : Collections.singletonMap("address", address));
        });
        FYExceptionalActivity page = open(new AccountInfo(new JSONObject().put("address", address).put("publicKey", "account-key")));
        reward(page, AUTHOR, "3", "egg-pass-1");
        await(page::isFinishing);

        assertEquals(2, sent.size());
        StandInServer.Request again = sent.get(1);
        assertEquals(address + " " + AUTHOR + " 3 egg-pass-1",
                again.param("address") + " " + again.param("toAddress") + " " + again.param("chain") + " " + again.param("pwd"));
        // The repeat is signed with the issued key rather than the account's own. It signs the
        // address, amount, password and the request's own timestmp joined with no separators; for
        // address A that is A + "3egg-pass-1" + timestmp.
        assertEquals(ChainEndpoints.sign(address + "3egg-pass-1" + again.param("timestmp"), "issued-key"), again.param("sign"));
    }

    @Test
    public void withoutAnAccountThePageAsksToTryAgainAndCloses() {
        // Built with no "account" extra at all, the page shows a toast and finishes during setup.
        FYExceptionalActivity page = Robolectric.buildActivity(FYExceptionalActivity.class).setup().get();
        assertEquals("账户信息有误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
