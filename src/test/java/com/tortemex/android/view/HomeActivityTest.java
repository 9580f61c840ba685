package com.tortemex.android.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adnetwork.sdk.AdNetwork;
import com.tortemex.android.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.provider.AdProvider;
import com.tortemex.android.view.popup.PopupManager;
import com.tortemex.fread.bookshelf.view.FYShelfFragment;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.FreeFragment;
import com.tortemex.fread.bookstore.view.HomeFragment;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;
import com.tortemex.fread.bookview.view.dialog.ClipboardRouterDialog;
import com.tortemex.fread.commonlib.db.BookShelfDao;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.view.UserFragment;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;
import com.tortemex.server.ShelfEndpoints;
import com.tortemex.server.StandInServer;
import com.tortemex.server.StartEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Book 1001 is also the first id that shelve() writes and the book whose reading the shelf
     * test records.
     */
    private static final String BOOK_LINK = "fread://fyreader?type=bookDetail&id=1001";
    private StandInServer server;
    private ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.clearSid();
    }

    @After
    public void stop() {
        AdProvider ads = Router.getAdProvider();
        // Clears the start ad that backLeavesAnOpenStartPopUpAlone sets, so later tests open home
        // without the pop-up.
        AdNetwork.setAd(ads.getAppId(), ads.getPosId(), null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the clipboard watch's window after a clear closes
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        SessionManager.clearSid();
    }

    /** Home as the welcome screen leaves it: the start config stored. */
    private HomeActivity open(Intent intent) {
        // With these two values stored, home treats the start config as present. Without them, it
        // hands its intent to the welcome screen, as
        // withoutTheStartConfigHomeHandsTheDeepLinkToTheWelcomeScreen expects.
        PrefUtils.putString("home_search_key", "The Lantern Road");
        PrefUtils.putString("home_free_key", "free");
        return start(intent);
    }

    private HomeActivity start(Intent intent) {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    private static ViewPager pager(HomeActivity home) {
        return home.findViewById(R.id.bookstore_home_viewPager);
    }

    private static Object page(HomeActivity home) {
        ViewPager pager = pager(home);
        // Returns the adapter's item at the pager's current position; the tests compare its class
        // with the tab that was tapped.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The shelf guide once its ViewStub is inflated, else null. */
    private static View guide(HomeActivity home) {
        // Child 1 of the pager's parent stays a ViewStub until it is inflated. Inflation puts the
        // guide view at the same index, which is how the two states are told apart.
        View v = ((ViewGroup) pager(home).getParent()).getChildAt(1);
        return v instanceof android.view.ViewStub ? null : v;
    }

    private static View tab(HomeActivity home, int i) {
        // The tabs are the indicator's children in pager order: 0 shelf, 1 store, 2 free, 3 the
        // HomeTabFragment page, 4 Me.
        return ((ViewGroup) home.findViewById(R.id.bookstore_home_indicator)).getChildAt(i);
    }

    private static void shelve(int n) {
        List<BookInfo> books = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            BookInfo book = new BookInfo();
            // Ids are built by string concatenation: book 0 is "1001", book 1 is "1002" and book 9
            // is "10010".
            book.setBookId("100" + (i + 1));
            book.setBookName("Book " + i);
            books.add(book);
        }
        new BookShelfDao().insertBooks(books, true);
    }

    /** The statistics events counted so far (StatisticsUtils logs each one). */
    private static String events() {
        StringBuilder events = new StringBuilder();
        // Each event ends in '\n', so checking for "NAME\n" matches the whole event name and not a
        // longer name that starts with it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("statistics")) events.append(item.msg).append('\n');
        return events.toString();
    }

    @Test
    public void theStartOpensHomeOnTheStoreAndEachTabShowsItsPageWithItsStatusBarAndEvent() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
        View skip = welcome.get().findViewById(R.id.welcome_skip);
        await(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        // Home is built from the intent the welcome screen started, the same way a real start
        // would reach it.
        HomeActivity home = start(shadowOf(welcome.get()).getNextStartedActivity());
        welcome.pause().stop().destroy();

        // After the welcome screen, home opens on page 1, the store.
        assertEquals(1, pager(home).getCurrentItem());
        assertTrue(page(home) instanceof HomeFragment);
        assertTrue(tab(home, 1).isSelected());
        Class<?>[] pages = {FYShelfFragment.class, HomeFragment.class, FreeFragment.class, HomeTabFragment.class, UserFragment.class};
        for (int i = 0; i < pages.length; i++) {
            tab(home, i).performClick();
            assertEquals(pages[i], page(home).getClass());
            assertTrue(tab(home, i).isSelected());
            assertTrue(((android.support.v4.app.Fragment) page(home)).isVisible());
            // lightIcons is either 0 or the flag itself. The flag is expected to be set, with a
            // white bar, on every tab except Me, and cleared, with a transparent bar, on Me.
            int lightIcons = home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            assertEquals(i == 4 ? Color.TRANSPARENT : Color.WHITE, home.getWindow().getStatusBarColor());
            assertEquals(i == 4, lightIcons == 0);
        }
        // the Me tab shows the guest's login entry
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        // events() doubles as the failure message, so a miss prints every counted event.
        assertTrue(events(), events().contains("IF_BOOKSHELF_TABBAR_CLICK\n") && events().contains("IF_USERINFO_TABBAR_CLICK\n"));
    }

    @Test
    public void laterRunsOpenTheShelfWhenItHoldsJumpBookNumBooksAndShowItsGuideOnce() throws Exception {
        // A true FIRST_JUMP_STORE_KEY marks a run after the first. With jump_book_num at 2 and two
        // books shelved, the shelf holds enough books and home opens on tab 0.
        PrefUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
        PrefUtils.putInt("jump_book_num", 2);
        shelve(2);
        HomeActivity home = open(new Intent());
        // The test awaits here instead of asserting, because the guide may be inflated after
        // setup() returns.
        await(() -> guide(home) != null);
        assertEquals(0, pager(home).getCurrentItem());
        View guide = guide(home);
        assertEquals(View.VISIBLE, guide.getVisibility());

        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // guide_shelf_key records that the guide was dismissed, which keeps it hidden when the
        // user leaves the shelf and comes back.
        assertTrue(PrefUtils.getBoolean("guide_shelf_key", false));
        tab(home, 1).performClick();
        tab(home, 0).performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void withFewerBooksALaterRunOpensTheStoreAndAJumpBookNumOfZeroMeansSix() throws Exception {
        PrefUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
        PrefUtils.putInt("jump_book_num", 0);
        // Five books are fewer than six, the count used when jump_book_num is 0, so home stays on
        // the store.
        shelve(5);
        HomeActivity home = open(new Intent());
        await(() -> tab(home, 1).isSelected());
        assertEquals(1, pager(home).getCurrentItem());
        // On this run the guide's stub was never inflated.
        assertNull(guide(home));
    }

    @Test
    public void aPushLandsOnItsTabAndANewPushWhileOpenSwitchesAgain() throws Exception {
        Bundle push = new Bundle();
        push.putString("push_level_type", "bookshelf");
        HomeActivity home = open(new Intent().putExtra("home_bundle_key", push));
        assertEquals(0, pager(home).getCurrentItem());

        // The same Bundle is reused: home read its first value during setup(), and newIntent now
        // delivers "bookstore", which moves the pager to page 1.
        push.putString("push_level_type", "bookstore");
        controller.newIntent(new Intent().putExtra("home_bundle_key", push));
        assertEquals(1, pager(home).getCurrentItem());
    }

    @Test
    public void anAdsOuterLinkOpensTheBrowserAndTheChannelsLandingPageOpensOnce() throws Exception {
        Bundle ad = new Bundle();
        ad.putString("ad_bundle_ext", "https://www.reader.example/promo");
        ad.putString("ad_bundle_in", BOOK_LINK);
        // Active_Scheme holds the landing page link, and it is expected to be emptied once the
        // page opens, which keeps it from opening again.
        PrefUtils.putString("Active_Scheme", BOOK_LINK);
        HomeActivity home = open(new Intent().putExtra("home_bundle_key", ad));

        // the started pages, the last first
        assertEquals(BookDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // This intent is popped second, so it was started first: the ad's outer link as a plain
        // ACTION_VIEW intent.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.reader.example/promo", browser.getDataString());
        assertEquals("", PrefUtils.getString("Active_Scheme"));
    }

    @Test
    public void theMeTabsRedDotFollowsTheHintsTheVipRowAndTheUserInfosPhone() throws Exception {
        // a first start shows the dot (the VIP hint is not yet clicked)
        HomeActivity home = open(new Intent());
        View dot = home.findViewById(R.id.home_tab_red_point);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // a signed-in user with only the VIP hint left taps the Me tab's VIP row: back on home the dot is gone
        SessionManager.saveSid(server.login("reader"));
        // Only the VIP hint is left unclicked, so the dot should still show after the resume
        // below.
        PrefUtils.putBoolean("KeyFirstChargeClicked", false);
        PrefUtils.putBoolean("KeyBindPhoneRedPointClicked", true);
        tab(home, 4).performClick();
        // The dot is checked after a pause().resume() cycle, as when coming back to home.
        controller.pause().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());
        ((UserFragment) page(home)).getView().findViewById(R.id.user_vip_row).performClick();
        assertEquals(VipEquityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());

        // the Me tab's user-info refresh finds the stored phone unbound: the dot asks to bind one
        PrefUtils.putString("phoneNumfy", "13800000000");
        PrefUtils.putBoolean("KeyBindPhoneRedPointClicked", false);
        controller.pause().resume();
        await(() -> dot.getVisibility() == View.VISIBLE);
        PrefUtils.putBoolean("KeyBindPhoneRedPointClicked", true);
        controller.pause().resume();
        await(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void backClosesTheShelfHistoryFirstThenAsksBeforeLeaving() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        // One read record for book 1001 gives the shelf history an entry to open.
        ShelfEndpoints.recordRead(server, "reader", "1001", 1);
        HomeActivity home = open(new Intent());
        tab(home, 0).performClick();
        View history = home.findViewById(R.id.shelf_history_list);
        home.findViewById(R.id.shelf_history_entry).performClick();
        await(() -> history.getVisibility() == View.VISIBLE);

        // Counting toasts before the press shows that the first back press only closes the
        // history.
        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backLeavesAnOpenStartPopUpAlone() throws Exception {
        AdProvider ads = Router.getAdProvider();
        AdNetwork.setAd(ads.getAppId(), ads.getPosId(), new AdNetwork.Ad("http://127.0.0.1/ad.png", BOOK_LINK));
        HomeActivity home = open(new Intent());
        // The stored ad makes home show its start pop-up during setup().
        assertTrue(PopupManager.getInstance().isShowing());

        home.onBackPressed();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Neither press showed the leave toast or finished home, so the open pop-up took both.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aDeepLinkOpensItsPageAndAUrlIntentOpensTheBrowserWithTheVersion() throws Exception {
        HomeActivity home = open(new Intent(Intent.ACTION_VIEW, Uri.parse(BOOK_LINK)));
        assertEquals(BookDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A link with a url parameter opens the app's own browser page, with v= and the app
        // version appended to the url.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://fyreader?url=https://www.reader.example/page")));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser page reads its arguments from a Bundle keyed by its own class name.
        assertEquals("https://www.reader.example/page?v=" + ApiConfig.getVersion(),
                browser.getBundleExtra(MainBrowserActivity.class.getName()).getString("url"));
    }

    @Test
    public void withoutTheStartConfigHomeHandsTheDeepLinkToTheWelcomeScreen() throws Exception {
        HomeActivity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse(BOOK_LINK)));
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The welcome screen receives the same link as its data, so nothing is lost in the
        // hand-off.
        assertEquals(BOOK_LINK, welcome.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aCopiedBookLinkIsAskedAboutOnHomeAndOpensTheBook() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", BOOK_LINK));
        SessionManager.saveSid(server.login("reader")); // signed in: no guest pop-ups, the link is still asked about
        HomeActivity home = open(new Intent());
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ClipboardRouterDialog));

        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ClipboardRouterDialog).findFirst().get();
        // The dialog shows the linked book's title.
        assertEquals("The Lantern Road", ((TextView) dialog.findViewById(R.id.clipboard_router_dialog_book_title_tv)).getText().toString());
        dialog.findViewById(R.id.clipboard_router_dialog_book_btn).performClick();
        assertEquals(BookDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHotFixsAnswerIsCountedOnHomeWhenTheStartConfigAllowsIt() throws Exception {
        StartEndpoints.openHotfix(server, true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
        // The hotfix answer is held in HomeActivity.pendingSophixCode while the welcome screen is
        // still open, before home exists.
        await(() -> HomeActivity.pendingSophixCode == 6);
        View skip = welcome.get().findViewById(R.id.welcome_skip);
        await(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        start(shadowOf(welcome.get()).getNextStartedActivity());
        welcome.pause().stop().destroy();

        // Home counts the held code when it starts and sets the field back to -1, and the count
        // appears as the IF_SOPHIX_CODE event below.
        assertEquals(-1, HomeActivity.pendingSophixCode);
        assertTrue(events(), events().contains("IF_SOPHIX_CODE code=6"));
    }
}
