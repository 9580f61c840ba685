/*
 * Drives FYExtractChainActivity under Robolectric through the egg-extraction flow, against a
 * StandInServer started at ApiConfig's base URL. Setup signs in as "reader" and opens an account
 * for that user. Each test then reaches the screen the way the app does: a plain host activity
 * calls AccountNavigator.openExtractChain, and the intent it started is replayed into a new
 * activity. The tests type into views and click, then poll with await until the asynchronous
 * requests settle. Finally they check toasts, view text and the account's balance on the server.
 */
package com.tortemex.fread.blockchain.view.extractchain;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.account.ChainTestUser;
import com.tortemex.fread.blockchain.model.AccountInfo;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FYExtractChainActivityTest {

    /**
     * The valid number used for SMS requests; the server's issued code is read back by this same
     * number.
     */
    private static final String PHONE = "13800001234";

    private StandInServer server;
    /**
     * Address of the account opened in setup; it reaches the screen through AccountInfo and is
     * later used to read the balance.
     */
    private String address;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        ChainTestUser.signIn(server, "reader");
        // The account must exist before open() builds the AccountInfo from its address.
        address = ChainEndpoints.openAccount(server, "reader", "egg-pass-1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Goes through AccountNavigator instead of building the intent here, so the extras match what
     * the app sends; getNextStartedActivity takes the host's started intent off the queue.
     */
    private FYExtractChainActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountNavigator.openExtractChain(host, new AccountInfo(new JSONObject().put("address", address)));
        return Robolectric.buildActivity(FYExtractChainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theUsersEggsGoToTheAccountAfterTheSmsCode() throws Exception {
        ChainEndpoints.creditEggs(server, "reader", 6);
        FYExtractChainActivity page = open();
        // Count and address load asynchronously, so the test polls until the credited 6 appears
        // before reading the address.
        await(() -> "6".equals(text(page, R.id.extract_egg_num)));
        assertEquals(address, text(page, R.id.extract_egg_address));

        type(page, R.id.extract_phone, PHONE);
        page.findViewById(R.id.extract_getsms).performClick();
        // The SMS button's label turns into a countdown number once a code has been sent; only
        // then does the server hold a code for PHONE.
        await(() -> text(page, R.id.extract_getsms).matches("\\d+"));
        type(page, R.id.extract_sms_code, server.smsCode(PHONE));
        page.findViewById(R.id.extract_extractchain).performClick();
        // A successful extraction finishes the activity; the balance check then confirms all 6
        // eggs reached the address.
        await(page::isFinishing);
        assertEquals("鸡蛋已提取到账户", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ChainEndpoints.balance(server, address));
    }

    @Test
    public void phoneAndCodeAreNeededAndTheServerRefusesABadPhoneAWrongCodeAndNoEggs() throws Exception {
        FYExtractChainActivity page = open();
        await(() -> "0".equals(text(page, R.id.extract_egg_num)));
        // With the phone field empty the toast is asserted at once, without await, so this refusal
        // is expected before any request.
        page.findViewById(R.id.extract_getsms).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.extract_phone, "12345");
        page.findViewById(R.id.extract_getsms).performClick();
        // The malformed number is refused by the server, so this toast is awaited; the button
        // keeps its label, meaning no countdown started.
        await(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.fy_get_code), text(page, R.id.extract_getsms));

        type(page, R.id.extract_phone, PHONE);
        // Extract with no code typed is likewise refused at once.
        page.findViewById(R.id.extract_extractchain).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.extract_sms_code, "000000");
        page.findViewById(R.id.extract_extractchain).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A real code is requested next; with zero eggs the server still refuses, and the page
        // must stay open.
        page.findViewById(R.id.extract_getsms).performClick();
        await(() -> server.smsCode(PHONE) != null);
        type(page, R.id.extract_sms_code, server.smsCode(PHONE));
        page.findViewById(R.id.extract_extractchain).performClick();
        await(() -> "没有可提取的鸡蛋".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }
}
