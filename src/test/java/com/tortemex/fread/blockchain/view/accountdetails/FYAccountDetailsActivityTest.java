/*
 * Robolectric tests of the account details screen against a new StandInServer. In each test
 * "reader" is signed in and owns one account, opened with a balance of 4 and already in the
 * address book. open() reaches FYAccountDetailsActivity through AccountNavigator and keeps its
 * controller, so stopServer can destroy the activity before stopping the server. The menu helper
 * drives the options dialog. The tests cover the header, renaming, refusing an empty name,
 * exporting the key file, deleting, and closing on an address the server does not know.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.account.ChainTestUser;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FYAccountDetailsActivityTest {

    private StandInServer server;
    private ActivityController<FYAccountDetailsActivity> controller;
    private String address;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        ChainTestUser.signIn(server, "reader");
        address = ChainEndpoints.openAccount(server, "reader", "egg-pass-1", 4);
        SessionManager.appendAccount(address);
    }

    @After
    public void stopServer() {
        // controller stays null until open() runs, hence the check.
        if (controller != null) controller.destroy();
        server.stop();
    }

    private FYAccountDetailsActivity open(String address) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Public key "k" is put in here so the first test can read it back from the header card,
        // showing it survives the intent.
        AccountNavigator.openAccountDetails(host, new AccountInfo(new JSONObject().put("address", address).put("publicKey", "k")));
        controller = Robolectric.buildActivity(FYAccountDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the menu and taps its item at index (0 export, 1 rename, 2 delete). */
    private static void menu(FYAccountDetailsActivity activity, int index) {
        activity.findViewById(R.id.account_details_menu).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) items.getChildAt(0);
        // Items sit at even child positions with one other view between each, so index 1 (rename)
        // clicks child 2 and index 2 (delete) clicks child 4.
        list.getChildAt(index * 2).performClick();
    }

    @Test
    public void theHeaderShowsTheAccountAndTheMenuRenamesIt() throws Exception {
        FYAccountDetailsActivity activity = open(address);
        // The balance label fills in after setup, so the test waits for it; 4 is the balance the
        // account was opened with.
        await(() -> "4 个鸡蛋".equals(text(activity, R.id.account_item_balance)));
        assertEquals("账户1", text(activity, R.id.account_item_name));
        assertEquals("k", ((com.tortemex.fread.blockchain.view.account.FYAccountItemView)
                activity.findViewById(R.id.account_details_parent)).getAccount().getPublicKey());

        menu(activity, 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_account_name)).setText("稿费账户");
        // Confirming is expected to change the header name in place and then show a toast.
        rename.findViewById(R.id.normal_confirm).performClick();
        await(() -> "稿费账户".equals(text(activity, R.id.account_item_name)));
        assertEquals("账户名已修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameIsRefusedAndTheNameStays() throws Exception {
        FYAccountDetailsActivity activity = open(address);
        await(() -> "账户1".equals(text(activity, R.id.account_item_name)));
        menu(activity, 1);
        // The name field is left untouched, so confirm is pressed with an empty name.
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_confirm).performClick();
        // The dialog that is latest right after confirming is the one awaited; waiting for it to
        // close makes sure the refusal has finished before the name is checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals("账户1", text(activity, R.id.account_item_name));
    }

    @Test
    public void deletingForgetsTheAddressOnThisDeviceAndExportWritesTheKeyFile() throws Exception {
        // Export writes to external storage, so the write permission is granted and storage is
        // marked mounted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FYAccountDetailsActivity activity = open(address);
        await(() -> "账户1".equals(text(activity, R.id.account_item_name)));

        menu(activity, 0);
        // The key file is named after the address and placed in SessionManager.accountDir; reading
        // it back yields the address.
        String path = SessionManager.accountDir + "/" + address + ".keystore";
        assertEquals(address, BlockChainUtils.readAccountFile(path));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.normal_content).endsWith(path));

        menu(activity, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_confirm).performClick();
        // Delete clears the only entry from this device's book and closes the screen.
        assertEquals("", SessionManager.getAccounts());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsOfAnAccountNotTheUsersAreToldAndTheScreenCloses() throws Exception {
        FYAccountDetailsActivity activity = open("0xnot-an-account");
        // The screen finishes on its own once the unknown address is reported, so the test waits
        // on isFinishing.
        await(activity::isFinishing);
        assertEquals("账户不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Overload that reads a TextView inside a dialog, used for the export message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
