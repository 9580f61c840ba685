/*
 * Robolectric tests of creating an account and bringing one back from a key file. Each test runs
 * against a new StandInServer with "reader" signed in and external storage writable and mounted.
 * create() fills both password fields and presses create. A valid password leads to the success
 * page, started for result, and that page's result finishes the create screen. Key files are
 * written with BlockChainUtils.exportAccount and reach the app either through FilePickerActivity
 * or through the "file_account_addres" preference followed by building FYAccountActivity. Password
 * checks, the backup with and without storage, and EmptyRecyclerView's empty view are also
 * covered.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.account.ChainTestUser;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountDetailItem;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.adapter.AccountDetailsAdapter;
import com.tortemex.fread.blockchain.view.dialog.ConfirmDialog;
import com.tortemex.fread.blockchain.view.widget.filepicker.FilePickerActivity;
import com.tortemex.fread.blockchain.view.widget.filepicker.widget.EmptyRecyclerView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FYCreatAccountActivityTest {

    /**
     * A fixed address written into a key file that is expected to be refused; it is never opened
     * or added for reader in this class.
     */
    private static final String AUTHOR = "0x7a3f9c1e5b2d48a6c0e1f3b5d7a9c2e4f6b8d0a1";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        ChainTestUser.signIn(server, "reader");
        // Both the backup and the key file exports write to external storage, so permission and a
        // mounted state are set for every test; the backup test later switches the state itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FYCreatAccountActivity open() {
        return Robolectric.buildActivity(FYCreatAccountActivity.class).setup().get();
    }

    private static void create(FYCreatAccountActivity activity, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.create_account_password)).setText(password);
        ((EditText) activity.findViewById(R.id.create_account_confirm_password)).setText(confirm);
        activity.findViewById(R.id.fy_create_account_btn_create_account).performClick();
    }

    @Test
    public void aPasswordCreatesAnAccountThatJoinsTheUsersListAndTheSuccessPageShowsItsAddress() throws Exception {
        FYCreatAccountActivity activity = open();
        create(activity, "egg-pass-1", "egg-pass-1");
        // The success page is started only after some delay, so the test waits until something has
        // been started for result instead of checking at once.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent success = shadowOf(activity).getNextStartedActivityForResult().intent;
        AccountInfo account = (AccountInfo) success.getSerializableExtra("account");
        // The book was empty before, so after one creation its whole joined string equals the new
        // address.
        assertEquals(account.getAddress(), SessionManager.getAccounts());
        FYCreateAccountSuccessActivity page = Robolectric.buildActivity(FYCreateAccountSuccessActivity.class, success).setup().get();
        assertEquals(account.getAddress(), ((TextView) page.findViewById(R.id.account_address)).getText().toString());

        page.findViewById(R.id.fy_skip).performClick();
        assertTrue(page.isFinishing());
        // Skip finishes the success page with RESULT_OK, and handing that result back to the
        // create screen is what makes it finish too.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(success, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordsMustMatchBeFilledAndHaveEightCharactersBeforeAnythingIsSent() {
        FYCreatAccountActivity activity = open();
        // These checks show their toasts without any wait, in the order mismatch, empty, then a
        // five-character password.
        create(activity, "egg-pass-1", "egg-pass-2");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        create(activity, "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        create(activity, "short", "short");
        assertEquals("密码至少需要 8 位", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts started the success page.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aPasswordOfSpacesIsRefusedAndNoAccountIsMade() throws Exception {
        FYCreatAccountActivity activity = open();
        // Eight spaces have a raw length of 8, yet the test expects the same toast as the
        // five-character password and an empty book, so the spaces do not count toward the length.
        create(activity, "        ", "        ");
        await(() -> "密码至少需要 8 位".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SessionManager.getAccounts());
    }

    @Test
    public void aChosenKeyFileOfTheUsersOwnAccountBringsItsCardBackButAnotherUsersIsRefused() throws Exception {
        String mine = ChainEndpoints.openAccount(server, "reader", "egg-pass-1", 0);
        SessionManager.appendAccount(mine);
        // Added and then removed, so the book is empty while the server still knows the account.
        SessionManager.removeAccount(mine);
        // exportAccount returns 1 for the written file; the file goes to the backup path for mine,
        // where the picker is expected to list it.
        assertEquals(1, BlockChainUtils.exportAccount(BlockChainUtils.getBackupPath(mine), mine));
        FYCreatAccountActivity activity = open();
        activity.findViewById(R.id.fy_create_account_btn_choose_files).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());

        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        RecyclerView files = picker.findViewById(R.id.file_picker_list);
        // RecyclerView creates its rows only during layout, so it is measured and laid out at a
        // fixed 1080×1920 before the rows are searched.
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        TextView keyFile = null;
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView row = (TextView) files.getChildAt(i);
            // Rows are matched by the key file name, the address plus ".keystore"; if none
            // matches, keyFile stays null and the click below fails the test.
            if (row.getText().toString().equals(mine + ".keystore")) keyFile = row;
        }
        keyFile.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result intent is passed back by hand; on receiving it the create screen
        // finishes.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(activity.isFinishing());

        FYAccountActivity list = Robolectric.buildActivity(FYAccountActivity.class).setup().get();
        LinearLayout cards = list.findViewById(R.id.account_list);
        // A fresh list shows the restored account as its only card, under the first account's
        // name.
        await(() -> cards.getChildCount() == 1 && cards.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals("账户1", ((TextView) cards.getChildAt(0).findViewById(R.id.account_item_name)).getText().toString());
        assertEquals(mine, SessionManager.getAccounts());

        // A key file for AUTHOR is exported, and its path under SessionManager.accountDir is put
        // in the "file_account_addres" preference. Building the list then leads to the same toast
        // as an unknown address, and the book still holds only mine.
        assertEquals(1, BlockChainUtils.exportAccount("/author.keystore", AUTHOR));
        com.tortemex.fread.framework.utils.PrefUtils.putString("file_account_addres", SessionManager.accountDir + "/author.keystore");
        Robolectric.buildActivity(FYAccountActivity.class).setup();
        await(() -> "账户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mine, SessionManager.getAccounts());
    }

    @Test
    public void thePickersListShowsItsEmptyTextByTheAdapterSetAfterIt() {
        EmptyRecyclerView list = new EmptyRecyclerView(RuntimeEnvironment.getApplication());
        View empty = new View(RuntimeEnvironment.getApplication());
        // The empty view is set before the adapter, and each setAdapter call alone updates its
        // visibility, with no layout pass: GONE for one item, VISIBLE for none.
        list.setEmptyView(empty);
        list.setAdapter(new AccountDetailsAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new AccountDetailItem(new JSONObject()))));
        assertEquals(View.GONE, empty.getVisibility());
        list.setAdapter(new AccountDetailsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aKeyFileOfNoKnownAccountIsRefused() throws Exception {
        // An address the server never opened; its key file is refused the same way, and nothing
        // enters the book.
        assertEquals(1, BlockChainUtils.exportAccount("/stray.keystore", "0xunknown"));
        com.tortemex.fread.framework.utils.PrefUtils.putString("file_account_addres", SessionManager.accountDir + "/stray.keystore");
        Robolectric.buildActivity(FYAccountActivity.class).setup();
        await(() -> "账户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SessionManager.getAccounts());
    }

    @Test
    public void theBackupWritesTheKeyFileAndSaysWhereAndWithoutStorageItSaysSo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String address = com.tortemex.server.ChainEndpoints.openAccount(server, "reader", "egg-pass-1", 0);
        AccountInfo account = new AccountInfo(new JSONObject().put("address", address));
        AccountNavigator.openCreateSuccess(host, account);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        // Storage is switched after the page exists and before each click, so the backup uses the
        // state at click time: removed gives the failure toast, mounted writes the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FYCreateAccountSuccessActivity page = Robolectric.buildActivity(FYCreateAccountSuccessActivity.class, intent).setup().get();
        page.findViewById(R.id.account_success_backup).performClick();
        assertEquals("存储卡不可用，备份未成功", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.account_success_backup).performClick();
        File key = new File(SessionManager.accountDir + "/" + address + ".keystore");
        assertEquals(address, BlockChainUtils.readAccountFile(key.getPath()));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.normal_content)).getText().toString().endsWith(key.getPath()));
        // Cancelling the path dialog finishes the success page with RESULT_OK.
        dialog.findViewById(R.id.normal_cancel).performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
