/*
 * Robolectric tests of the account list screen, FYAccountActivity. Each test gets a new
 * StandInServer at the app's base URL, with "reader" signed in. Accounts are opened on the server
 * through ChainEndpoints and added to the per-user address book with SessionManager.appendAccount.
 * The tests then build the screen and wait for its cards, checking card contents, navigation, the
 * empty state and the order the book keeps.
 */
package com.tortemex.fread.blockchain.view.account;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.account.ChainTestUser;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.ChainEndpoints;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FYAccountActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, stopped in stopServer, so accounts and routes never carry over;
        // the sign-in must come after because its login is asked of this server.
        server = StandInServer.start(ApiConfig.getBaseUrl());
        ChainTestUser.signIn(server, "reader");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Counts only children whose visibility is VISIBLE, so a child view that exists but is hidden
     * is not counted; the awaits and the zero check in the unknown-address test rely on this.
     */
    private static int shown(LinearLayout list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void theEntryListsTheUsersAccountsWithTheirEggsAndACardOpensItsDetails() throws Exception {
        String first = ChainEndpoints.openAccount(server, "reader", "password1", 0);
        String second = ChainEndpoints.openAccount(server, "reader", "password2", 7);
        SessionManager.appendAccount(first);
        SessionManager.appendAccount(second);
        // The repeated append of first is a duplicate: the assertions below expect two cards with
        // second still at index 0, so it neither adds a card nor moves first to the front.
        SessionManager.appendAccount(first);

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is opened through AccountNavigator from a bare host and then built from the
        // intent that was started, so FYAccountActivity receives exactly what the navigator sends.
        AccountNavigator.openAccount(me);
        Intent started = shadowOf(me).getNextStartedActivity();
        FYAccountActivity activity = Robolectric.buildActivity(FYAccountActivity.class, started).setup().get();
        LinearLayout list = activity.findViewById(R.id.account_list);
        await(() -> shown(list) == 2);

        FYAccountItemView newest = (FYAccountItemView) list.getChildAt(0);
        assertEquals(second, ((TextView) newest.findViewById(R.id.account_item_address)).getText().toString());
        assertEquals("7 个鸡蛋", ((TextView) newest.findViewById(R.id.account_item_balance)).getText().toString());
        assertEquals("账户2", ((TextView) newest.findViewById(R.id.account_item_name)).getText().toString());

        newest.performClick();
        // Clicking a card starts the details screen with that card's AccountInfo as the
        // serializable "account" extra.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FYAccountDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(second, ((AccountInfo) details.getSerializableExtra("account")).getAddress());

        activity.findViewById(R.id.account_create).performClick();
        assertEquals(FYCreatAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAccountsShowTheEmptyTextAndSoDoesAnAddressTheServerDoesNotKnowAfterItIsTold() throws Exception {
        FYAccountActivity activity = Robolectric.buildActivity(FYAccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_empty).getVisibility());

        SessionManager.appendAccount("0xnot-an-account");
        activity = Robolectric.buildActivity(FYAccountActivity.class).setup().get();
        // The server does not know this address, so the list reports it by toast, shows no card
        // and falls back to the empty view.
        await(() -> "账户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shown(activity.findViewById(R.id.account_list)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_empty).getVisibility());
    }

    @Test
    public void theAddressBookIsPerUserAndDeletingKeepsTheOthersInOrder() {
        SessionManager.appendAccount("0xa1");
        SessionManager.appendAccount("0xa2");
        SessionManager.appendAccount("0xa3");
        SessionManager.removeAccount("0xa2");
        // The book is read newest first and joined by "|": 0xa1, 0xa2 and 0xa3 were appended, and
        // removing 0xa2 leaves 0xa3|0xa1.
        assertEquals("0xa3|0xa1", SessionManager.getAccounts());

        // Signing in as another user switches to that user's book, so entries added for reader are
        // not seen.
        ChainTestUser.signIn(server, "another");
        assertFalse(SessionManager.getAccounts().contains("0xa1"));
    }
}
