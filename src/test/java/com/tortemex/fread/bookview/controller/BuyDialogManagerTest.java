/*
 * Exercises BuyDialogManager and the two purchase dialogs against a StandInServer, for a signed-in
 * user with a chosen coin balance or for a guest. Each test calls showBatchDialog, waits for
 * whichever dialog the manager's getters expose to be showing, and presses its buy control. The
 * outcome is checked in three places: chapter files written to local storage, the balance re-read
 * with UserInfoTask, and the activity started on the host. The host and server are fresh for every
 * test, made in @Before and torn down in @After.
 */
package com.tortemex.fread.bookview.controller;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.request.BuyBookRequest;
import com.tortemex.fread.bookview.view.dialog.BookBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BookBuyDialog2;
import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.task.user.UserInfoTask;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.tortemex.mvp.BasePresenter;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BuyDialogManagerTest {

    /** A plain screen the reader stands for; requests bind to its lifecycle. */
    public static class Host extends MvpAppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        /**
         * The host has no presenter of its own.
         */
        @Override
        protected BasePresenter[] createPresenters() {
            return null;
        }
    }

    private StandInServer server;
    private ActivityController<Host> host;
    private final BuyDialogManager manager = new BuyDialogManager();

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        host = Robolectric.buildActivity(Host.class).setup();
    }

    @After
    public void stop() {
        // The host goes through pause and stop before destroy, the full order an activity leaves
        // in; the server is stopped last.
        host.pause().stop().destroy();
        server.stop();
    }

    /**
     * Logs in the fixed user "buyer" and stores the session id, so later requests go out signed
     * in. Coins are credited only when positive, so signIn(0) leaves a zero balance.
     */
    private void signIn(int coins) {
        SessionManager.saveSid(server.login("buyer"));
        if (coins > 0) server.creditCoins("buyer", coins);
    }

    /**
     * Chapters are expected at the root path plus fread/books/<id>/<id>_<index>.ifz. For example,
     * chapter 3 of 1001 is .../fread/books/1001/1001_3.ifz.
     */
    private static File chapterFile(String bookId, int index) {
        return new File(CommonUtils.getRootPath() + "/fread/books/" + bookId + "/" + bookId + "_" + index + ".ifz");
    }

    private String balance() throws Exception {
        // A one-slot array lets the anonymous callback store a result that the lambda below reads;
        // a fail call leaves it null.
        final Object[] user = new Object[1];
        new UserInfoTask(null, new DataCallback() {
            @Override
            public void success(Object data) {
                user[0] = data;
            }

            @Override
            public void fail(String msg) {
            }
        });
        await(() -> user[0] != null);
        // The balance comes back as the server's string, such as "30".
        return ((UserInfo) user[0]).getBalance();
    }

    /**
     * Starting at 50 coins and ending at 30, the whole-book purchase of 1001 costs 20 on this
     * data.
     */
    @Test
    public void aUserWithCoinsBuysTheWholeBookAndItsChaptersAreWritten() throws Exception {
        signIn(50);
        manager.showBatchDialog(1, 0, false, host.get(), new DownloadBean("1001", "The Lantern Road", 1));
        await(() -> manager.getMonthlyDialog() != null && manager.getMonthlyDialog().isShowing());
        BookBuyDialog2 dialog = manager.getMonthlyDialog();
        assertEquals("立即支付", ((Button) dialog.findViewById(R.id.fy_buy_batch_layout_btn_buy)).getText().toString());

        dialog.findViewById(R.id.rl_bottom_btn).performClick();
        // the download the dialog started on opening can write the bought chapter before the purchase's answer is handled
        await(() -> chapterFile("1001", 3).exists() && chapterFile("1001", 1).exists() && !dialog.isShowing());

        // The chapter file holds the served chapter text as UTF-8.
        assertEquals("The toll keeper asked for a story instead of a coin.",
                new String(Files.readAllBytes(chapterFile("1001", 3).toPath()), "UTF-8"));
        assertEquals("30", balance());
    }

    /**
     * Builds BookBuyDialog2 directly, without the manager, binding it with null as the first and
     * last arguments. A user refresh with balance 7 and false as the second argument must leave it
     * showing.
     */
    @Test
    public void theWholeBookDialogBoundToABookWithoutAccountTakesTheUsersRefresh() throws Exception {
        signIn(0);
        BookInfo book = new BookInfo();
        book.setBookId("1001");
        BookBuyDialog2 dialog = new BookBuyDialog2(host.get());
        dialog.bindData(null, new DownloadBean("1001", "The Lantern Road", 1), book, 1, null);
        UserInfo user = new UserInfo();
        user.setBalance("7");
        user.setScrolls("2");
        user.setMonthly("0");
        dialog.refreshUserInfo(user, false);
        assertTrue(dialog.isShowing());
    }

    /**
     * With 10 coins, the batch dialog for book 1002 offers a single choice in its radio group.
     * Buying it writes chapter 2, closes the dialog and leaves 5 coins, a cost of 5.
     */
    @Test
    public void aBatchPurchaseBuysTheChosenChaptersAndDownloadsThem() throws Exception {
        signIn(10);
        manager.showBatchDialog(1, 0, false, host.get(), new DownloadBean("1002", "Salt and Circuit", 2));
        await(() -> manager.getBookBuyDialog() != null && manager.getBookBuyDialog().isShowing());
        BookBuyDialog dialog = manager.getBookBuyDialog();
        assertEquals(1, ((RadioGroup) dialog.findViewById(R.id.rg_batch)).getChildCount());

        dialog.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        await(() -> chapterFile("1002", 2).exists() && !dialog.isShowing());

        // After the purchase and the dialog closing, the manager no longer holds the batch dialog.
        assertNull(manager.getBookBuyDialog());
        assertEquals("5", balance());
    }

    /**
     * The book is bought outright first with BuyBookRequest. The manager must then skip the
     * purchase dialog and open the download prompt with its buy area hidden, and the chapters
     * still download.
     */
    @Test
    public void anAlreadyBoughtBookGetsTheDirectDownloadPrompt() throws Exception {
        signIn(20);
        final boolean[] bought = new boolean[1];
        new BuyBookRequest("1001", host.get(), new DataCallback() {
            @Override
            public void success(Object data) {
                bought[0] = true;
            }

            @Override
            public void fail(String msg) {
            }
        });
        await(() -> bought[0]);

        manager.showBatchDialog(1, 0, false, host.get(), new DownloadBean("1001", "The Lantern Road", 1));
        await(() -> manager.getDownloadDialog() != null && manager.getDownloadDialog().isShowing());

        assertNull(manager.getMonthlyDialog());
        assertEquals(View.GONE, manager.getDownloadDialog().findViewById(R.id.rl_bottom_btn).getVisibility());
        await(() -> chapterFile("1001", 3).exists());
    }

    /**
     * With zero coins, the buy control in both dialogs starts RechargeActivity on the host instead
     * of buying. Afterwards the balance is still 0 and no chapter of 1001 was written.
     */
    @Test
    public void withoutEnoughCoinsBothDialogsOpenTheRechargePageAndNothingIsBought() throws Exception {
        signIn(0);
        manager.showBatchDialog(1, 0, false, host.get(), new DownloadBean("1001", "The Lantern Road", 1));
        await(() -> manager.getMonthlyDialog() != null && manager.getMonthlyDialog().isShowing());
        assertEquals("余额不足，去充值", ((Button) manager.getMonthlyDialog()
                .findViewById(R.id.fy_buy_batch_layout_btn_buy)).getText().toString());
        manager.getMonthlyDialog().findViewById(R.id.rl_bottom_btn).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the second check
        // sees only what the batch dialog started.
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        manager.showBatchDialog(1, 0, false, host.get(), new DownloadBean("1002", "Salt and Circuit", 2));
        await(() -> manager.getBookBuyDialog() != null && manager.getBookBuyDialog().isShowing());
        manager.getBookBuyDialog().findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        assertEquals("0", balance());
        assertFalse(chapterFile("1001", 3).exists());
    }

    /**
     * Without signIn the chapter-list request fails. The manager then falls back to the download
     * prompt and creates neither purchase dialog.
     */
    @Test
    public void whenTheListRequestFailsTheDirectDownloadPromptOpens() throws Exception {
        // a guest: the server answers "not logged in"
        manager.showBatchDialog(1, 0, false, host.get(), new DownloadBean("1002", "Salt and Circuit", 2));
        await(() -> manager.getDownloadDialog() != null && manager.getDownloadDialog().isShowing());

        assertNull(manager.getMonthlyDialog());
        assertNull(manager.getBookBuyDialog());
    }
}
