/*
 * Hosts the app's five-tab home screen (shelf, store, free, audio, user) in a pager that cannot be
 * swiped, and decides at launch which tab to show. initViews builds the fragments and wires the
 * tab indicator and a shelf-tab listener to the pager. It then routes the launching intent, which
 * may forward to WelcomeActivity and finish. After that it either jumps to the store on first run
 * or loads the shelf and picks tab 0 or 1 by book count, unless push extras have already chosen a
 * tab through pushRouted. onResume applies any pending tab from BookOpenState and recomputes the
 * indicator's red point, which update checks and EventBus events also feed.
 */
package com.tortemex.android.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.util.NoticeDialog;
import com.melrevia.common.utils.StatusBarUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.android.utils.HuaweiUtils;
import com.tortemex.android.R;
import com.tortemex.android.login.WxLoginHelper;
import com.tortemex.android.presenter.NewBiePresenter;
import com.tortemex.android.view.contract.NewBieView;
import com.tortemex.android.view.popup.PopupManager;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlayerClient;
import com.tortemex.fread.bookshelf.api.ShelfFragmentFactory;
import com.tortemex.fread.bookshelf.api.ShelfTabListener;
import com.tortemex.fread.bookshelf.view.FYShelfFragment;
import com.tortemex.fread.bookshelf.view.dialog.ShelfDialog;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.BindPhoneGiftRequest;
import com.tortemex.fread.bookstore.view.FreeFragment;
import com.tortemex.fread.bookstore.view.HomeFragment;
import com.tortemex.fread.bookstore.view.event.TabTitlesChangedEvent;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;
import com.tortemex.fread.bookview.shelf.ShelfHistoryManager;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.BookOpenState;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.PushRegistry;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.viewpager.SViewPager;
import com.tortemex.fread.commonlib.view.widget.LoadingDialog;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.cache.DialogCache;
import com.tortemex.fread.framework.utils.ChargeDialogHelper;
import com.tortemex.fread.bookview.router.ClipboardRouter;
import com.tortemex.fread.framework.utils.DeepLinkHelper;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.helper.UpdateHelper;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.update.UpdateRequest;
import com.tortemex.fread.usercenter.view.UserFragment;
import com.tortemex.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：书架、书城、免费、听书、我的五个标签页
 */
@Instrumented
public class HomeActivity extends FYBaseFragmentActivity implements NewBieView, ShelfDialog.Listener, LoadingDialog.Listener {

    /**
     * Static, so it outlives any single instance; initViews reports a value other than -1 once as
     * a statistics event and then resets it to -1, which means nothing is pending.
     */
    public static int pendingSophixCode = -1;

    private UpdateRequest updateRequest;
    private BindPhoneGiftRequest bindPhoneGiftRequest;
    private FYShelfFragment shelfFragment;
    private View shelfGuideView;
    private SViewPager viewPager;
    private TabIndicator tabIndicator;
    private NoticeDialog updateDialog;
    /**
     * Set only when an update check finds a stored lastUpdateVersion that differs from the running
     * version name; refreshRedPoints then keeps the red point on.
     */
    private boolean updateAvailable;
    /**
     * Set by handlePushIntent when a push names the store or shelf tab. The asynchronous
     * shelf-load callback checks it and skips its own tab choice, so the push wins even though
     * handlePushIntent runs after loadShelf has started.
     */
    private boolean pushRouted = false;
    /**
     * Built at field initialisation with this activity as its view; createPresenters returns this
     * same instance to the base class.
     */
    private NewBiePresenter newBiePresenter = new NewBiePresenter(this);

    private MusicServiceClient audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls wrap super.onCreate, so all the work it does falls inside
        // the traced span.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_home_layout;
    }

    @Override
    protected View getHeaderView() {
        // Returning null supplies no header view to the base activity.
        return null;
    }

    @Override
    protected void initViews() {
        HuaweiUtils.initHuawei(this);
        // Registration happens before any tab logic runs and is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        initAudio();

        viewPager = (SViewPager)findViewById(R.id.bookstore_home_viewPager);

        // Lets the shelf fragment change tabs itself. The smoothScroll flag is false, so the pager
        // jumps without animation, and selectTab applies the shelf show/hide and statistics that a
        // bare pager change would not apply.
        shelfFragment = ShelfFragmentFactory.create(new ShelfTabListener() {
            @Override
            public void onTabSelected(final int index) {
                LogUtils.log("change:" + index);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                    selectTab(index);
                }
            }
        });

        DialogCache.getInstance().register(this);

        ShelfDialog.getInstance().init(this);
        ShelfDialog.getInstance().setListener(this);
        DialogCache.getInstance().put("EvenDialogEven", ShelfDialog.getInstance());
        DialogCache.getInstance().remove("EvenDialogEven");
        // The order of this list fixes the tab indices used everywhere else: 0 shelf, 1 store, 2
        // free, 3 audio, 4 user. selectTab, onPageSelected and restoreTab all compare against
        // these positions.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(shelfFragment);
        HomeFragment homeFragment = new HomeFragment();
        fragmentList.add(homeFragment);

        FreeFragment freeFragment = new FreeFragment();
        Bundle args = new Bundle();
        // Asks the free tab to defer its loading, since the offscreen limit set below keeps every
        // page alive from the start.
        args.putBoolean("intent_boolean_lazyLoad", true);//懒加载
        freeFragment.setArguments(args);
        fragmentList.add(freeFragment);
        // The audio tab reuses the store tab fragment and is fed a title bean built here with id
        // "9" and not selected.
        TabTitleIBean tabTitleIBean =new TabTitleIBean();
        tabTitleIBean.setSelect("0");
        tabTitleIBean.setTitleID("9");
        tabTitleIBean.setTitleName("听书");
        fragmentList.add(HomeTabFragment.newInstance(tabTitleIBean, true));
        fragmentList.add(new UserFragment());
        // Swiping is off, so pages change only through tab clicks or code.
        viewPager.setCanScroll(false);
        // The limit equals the page count (5), so every fragment stays created and keeps its state
        // while other tabs are shown.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabIndicator = new TabIndicator(findViewById(R.id.bookstore_home_indicator), new TabIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(View v, int position) {
                // Unlike the shelf listener, this uses the pager's default smooth scroll.
                viewPager.setCurrentItem(position);
                selectTab(position);
            }
        });
        viewPager.setAdapter(new HomeFragmentAdapter(getSupportFragmentManager(), fragmentList));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // onPageSelected keeps the indicator in step with pager changes made from code and
                // restyles the status bar for each page.
                CrashTrail.getInstance().onPageSelectedEnter(position, HomeActivity.class);
                if (tabIndicator != null) {
                    tabIndicator.setCurrentTab(position);
                }
                try {
                    // Page 4 (user) gets a transparent status bar with light icons and content
                    // drawn under it. Every other page gets a white bar with dark icons and fitted
                    // system windows. Exceptions from this styling are swallowed so that a styling
                    // failure cannot break tab switching.
                    if (4 == position) {
                        ImmersionBar.with(HomeActivity.this).transparentStatusBar().keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).statusBarDarkFont(false).fitsSystemWindows(false).init();
                    } else {
                        ImmersionBar.with(HomeActivity.this).statusBarColor(android.R.color.white).statusBarAlpha(0.0F).statusBarDarkFont(true, 0.2F).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).fitsSystemWindows(true).init();
                    }
                }catch (Exception e){}
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //路由Intent
        routeIntent(getIntent());
        // routeIntent may already have forwarded the intent to WelcomeActivity and called
        // finish(); returning here stops the rest of setup on an activity that is going away.
        if (isFinishing()) return;

        StatusBarUtils.initStatusBar(this);

        // Until FIRST_JUMP_STORE_KEY is stored, home opens on the store tab. Only jumpToStoreOnce
        // stores that key, and only once the store titles are cached, so this branch repeats on
        // later launches until then.
        if (!PrefUtils.getBoolean("FIRST_JUMP_STORE_KEY", false)) {
            LogUtils.log("FIRST_JUMP_STORE_KEY");
            if (tabIndicator != null) {
                tabIndicator.setCurrentTab(1);
            }
            selectTab(1);
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
            jumpToStoreOnce(true);
        }else {
            // 书架书籍数达到该值时停留在书架页，否则跳到书城
            int jumpBookNum = PrefUtils.getInt("jump_book_num", 6);
            // A stored 0 is treated as unset and replaced by the default of 6.
            if (jumpBookNum == 0) {
                jumpBookNum = 6;
            }
            LogUtils.log("jumpBookNum:"+jumpBookNum);
            // Copied into a final local so the anonymous callback can read it.
            final int minBookNum = jumpBookNum;
            // The shelf loads asynchronously. With minBookNum 6, a shelf of 6 or more books stays
            // on tab 0, while 1 to 5 books, or an empty list, switches to tab 1. A null result
            // leaves the tab unchanged.
            ShelfHistoryManager.getInstance().loadShelf(new ShelfHistoryManager.Callback() {
                @Override
                public void onResult(Object result) {
                    // A push that already chose a tab overrides this decision, however late the
                    // callback arrives.
                    if (pushRouted) return;
                    if(result!=null) {
                        List<?> shelfBooks = (List<?>) result;
                        if (shelfBooks != null && shelfBooks.size() > 0) {
                            if (shelfBooks.size() >= minBookNum) {
                                switchTab(0);
                                // While the shelf guide overlay is showing, the refresh is
                                // deferred; the guide's click handler calls refreshShelf once it
                                // is dismissed.
                                if(!showShelfGuide()) {
                                    refreshShelf();
                                }
                            } else {
                                switchTab(1);
                                jumpToStoreOnce(true);
                            }
                        } else {
                            switchTab(1);
                            jumpToStoreOnce(true);
                        }
                    }
                }
            });
        }

        // Runs after the shelf load has started. A push-chosen tab sets pushRouted here, so the
        // later shelf callback leaves it alone.
        handlePushIntent();

        PushRegistry.getInstance().register(this);

        if (pendingSophixCode != -1) {
            StatisticsUtils.onEventWithValue(this, "IF_SOPHIX_CODE", "code", String.valueOf(pendingSophixCode));
            pendingSophixCode = -1;
        }

       // A scheme stored under Active_Scheme is launched once and then cleared, so it does not
       // reopen on the next start.
       final String activeScheme = PrefUtils.getString("Active_Scheme", "");
        if(!StringUtils.isEmpty(activeScheme)){
            WebLauncher.launchUrl(this, activeScheme);
            PrefUtils.putString("Active_Scheme","");
        }

    }

    /**
     * Marks the first-run store jump as done only when store tab titles are cached under
     * key_b_store_titles. If they are missing, nothing is stored and the update check is skipped
     * too. TabTitlesChangedEvent calls this again later with checkUpdate set to false.
     */
    public void jumpToStoreOnce(boolean checkUpdate){
        String tabStr = PrefUtils.getString("key_b_store_titles");
        if (!StringUtils.isEmpty(tabStr)) {
            PrefUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
            checkUpdateIf(checkUpdate);
        }
    }

    private void initAudio() {
        // Binds the audio service client for the activity's lifetime; the connected callback does
        // nothing, and onDestroy stops and unbinds it.
        audioManager = new MusicServiceClient(this);
        audioManager.bindService();
        audioManager.setCallback(new PlayerClient.ClientCallback() {
            @Override
            public void onConnected() {
            }
        });
    }


    /**
     * Reached when the shelf tab is chosen with the guide already seen, or when the guide is
     * dismissed.
     */
    private void refreshShelf() {
        checkSignKey();
        checkUpdate();
        if (shelfFragment != null) {
            shelfFragment.refresh();
        }
    }

    private void selectTab(int position) {
        // Shows the shelf fragment only on tab 0, after the guide check, and hides it on every
        // other tab. Each tab logs its own statistics event, and positions outside 0 to 4 do
        // nothing. The pager itself is not moved here; callers do that.
        if (0 == position) {
            showShelfGuide();
            shelfFragment.show();
            StatisticsUtils.onEvent(this, "IF_BOOKSHELF_TABBAR_CLICK");
        } else if (1 == position) {
            shelfFragment.hide();
            StatisticsUtils.onEvent(this, "IF_BOOKSTORE_TABBAR_CLICK");
        } else if (2 == position) {
            shelfFragment.hide();
            StatisticsUtils.onEvent(this, "IF_BOOKFREE_TABBAR_CLICK");
        } else if (3 == position) {
            shelfFragment.hide();
            StatisticsUtils.onEvent(this, "IF_AUDIO_BOOK_TABBAR_CLICK");
        } else if (4 == position) {
            shelfFragment.hide();
            StatisticsUtils.onEvent(this, "IF_USERINFO_TABBAR_CLICK");
        }
    }


    /**
     *  from push
     */
    private void handlePushIntent() {
        // Without a bundle under home_bundle_key nothing happens. When push_level_type is set,
        // "bookstore" and "bookshelf" switch tabs and set pushRouted, and any other value opens
        // ad_bundle_in if it is present. Without a type, ad_bundle_ext opens in an external viewer
        // first. Failing that, a present ad_bundle_in opens ad_bundle_native_in if that is set,
        // and otherwise opens ad_bundle_in itself.
        Bundle home_bundle = getIntent().getBundleExtra("home_bundle_key");
        if (home_bundle != null) {
            String adApp = home_bundle.getString("ad_bundle_ext");
            String adWeb = home_bundle.getString("ad_bundle_in");
            String adNative = home_bundle.getString("ad_bundle_native_in");
            String push_leve_type = home_bundle.getString("push_level_type");
            if (!TextUtils.isEmpty(push_leve_type)) {
                switch (push_leve_type) {
                    case "bookstore":
                        pushRouted = true;
                        switchTab(1);
                        break;
                    case "bookshelf":
                        pushRouted = true;
                        switchTab(0);
                        break;
                    default:
                        if (!TextUtils.isEmpty(adWeb)) {
                            WebLauncher.launchUrl(this, adWeb);
                        }
                        break;
                }
            } else {
                if (!TextUtils.isEmpty(adApp)) {
                    openUrlInBrowser(adApp);
                } else if (!TextUtils.isEmpty(adWeb)) {
                    if (!TextUtils.isEmpty(adNative)) {
                        WebLauncher.launchUrl(this, adNative);
                    } else {
                        openUrl(adWeb, false);
                    }
                } else if (TextUtils.isEmpty(adWeb)) {
                    // Reached only when both ad_bundle_ext and ad_bundle_in are empty, so only the
                    // native target is tried.
                    if (!TextUtils.isEmpty(adNative)) {
                        WebLauncher.launchUrl(this, adNative);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is routed first. setIntent must come before handlePushIntent, because
        // that method reads getIntent() and would otherwise see the old extras.
        routeIntent(intent);
        if (isFinishing()) return;
        setIntent(intent);
        handlePushIntent();
    }

    /**
     * 路由 URI
     */
    private void routeIntent(Intent intent) {
        // 缺少首页配置时回到欢迎页
        String searchKey = PrefUtils.getString("home_search_key");
        String freeKey = PrefUtils.getString("home_free_key");
        // If either home config key is missing, the same intent, with its data and extras, is
        // redirected to WelcomeActivity and this activity finishes. Callers check isFinishing()
        // afterwards.
        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(freeKey)) {
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Clipboard routing and then deep links take priority; if either handles the intent, the
        // url parameter below is never processed.
        if (ClipboardRouter.show(this)) return;
        if(DeepLinkHelper.getInstance().handle(this, intent.getData())) return;
        // For any intent with a scheme whose data carries a url query parameter, the app version
        // is appended. For example, "a?b=1" becomes "a?b=1&v=<version>" and "a" becomes
        // "a?v=<version>". The result then opens as a default web page.
        if (!TextUtils.isEmpty(intent.getScheme())) {
            Uri uri = intent.getData();
            if (null != uri) {
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        url = url + "&v=" + ApiConfig.getVersion();
                    }else if(!url.contains("?")){
                        url = url + "?v=" +ApiConfig.getVersion();
                    }
                    ApiConfig.openWebPage(this, "" + url, "", ApiConfig.WEB_TYPE_DEFAULT);
                }
            }
        }
    }

    private void openUrlInBrowser(String url) {
        // Hands the url to whatever activity handles ACTION_VIEW for it, outside this app's own
        // web launcher.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void openUrl(String url, boolean needLogin) {
        // Concatenating with an empty string turns a null url into the text "null" rather than
        // passing null.
        WebLauncher.launchUrl(this, "" + url);
    }

    private static boolean isNotShownToday(String key) {
        // Reads a stored millisecond timestamp. The default 0 falls in 1970 and so is never today,
        // which makes the first call for a key return true.
        return !DateUtils.isToday(PrefUtils.getLong(key, 0L));
    }

    private static void markShownToday(String key) {
        // Paired with isNotShownToday: stamping the current time limits an action to once per
        // calendar day.
        PrefUtils.putLong(key, System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Logged-out users get the popup check on every resume, not just the first one.
        if (!ApiConfig.isLoggedIn()) {
            PopupManager.getInstance().show(null);
        }
        // The pending tab is applied before the red point is recomputed.
        restoreTab();
        refreshRedPoints();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
    }

    private void refreshRedPoints(){
        // The red point shows if any of these holds: an update is flagged, phone binding is needed
        // and its point has not been clicked, the first-charge hint applies, KeyFirstVipClicked is
        // true (its default, so an unset key lights it), or a sign-in state is known.
        // showFirstChargeHint can itself turn the point on as a side effect.
        boolean clickBinedPhone = PrefUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        boolean clickFirstInstall = PrefUtils.getBoolean("KeyFirstVipClicked", true);
        if (updateAvailable || (ChargeDialogHelper.needsPhoneBinding() && !clickBinedPhone) || showFirstChargeHint() || clickFirstInstall || isSignInChecked()) {
            tabIndicator.setRedPointVisible(true);
        } else {
            tabIndicator.setRedPointVisible(false);
        }

    }

    /**
     *  首充提示未点击时显示红点
     */
    private boolean showFirstChargeHint() {
        // The hint shows while the stored flag is true, which is also its default. Logged out, the
        // flag alone decides. Logged in, user info must also exist and report isFirstRecharge
        // equal to 1.
        boolean firstRechargeClicked = PrefUtils.getBoolean("KeyFirstChargeClicked", true);
        if ((!ApiConfig.isLoggedIn() && firstRechargeClicked) || (ApiConfig.isLoggedIn() && null != new AppConfigHelper().getUserInfo() && 1 == new AppConfigHelper()
                .getUserInfo()
                .getIsFirstRecharge() && firstRechargeClicked)) {
            tabIndicator.setRedPointVisible(true);
            return true;
        }
        return false;
    }


    /**
     * 判断SignIn和checking状态（0未签到 || 1已签到    =====>>有红点）
     */
    public boolean isSignInChecked() {
        // Both "0" and "1" count, so any user info with either sign-in value lights the point; any
        // other value, or no user info, does not.
        UserInfo userInfo = new AppConfigHelper().getUserInfo();
        return null != userInfo && ("1".equals(userInfo.getIsSignIn()) || "0".equals(userInfo.getIsSignIn()));
    }

    private void checkUpdate() {
        // Skips starting a second check while one is already in progress.
        if (UpdateHelper.isChecking()) return;
        // The request is kept in a field so onDestroy can cancel it.
        updateRequest = new UpdateRequest(HomeActivity.this, new DataCallback() {
            @Override
            public void success(Object result) {
                final UpdateInfo info = (UpdateInfo) result;
                if (null != info && !TextUtils.isEmpty(info.getUrl())) {
                    // There are three paths. A forced update shows the update UI in forced mode.
                    // If silent updating is allowed and NoticeDialog permits it, the helper is
                    // prepared and a NoticeDialog is built whose confirm and cancel both dismiss
                    // the helper; it is stored so onDestroy can dismiss it. Otherwise the normal,
                    // non-forced update UI is shown.
                    boolean forceUpdate = UpdateHelper.isForcedUpdate(info.getUrl());
                    boolean autoUpdateSilent = PrefUtils.getBoolean("KeyAutoUpdateSilent", true);
                    if (forceUpdate) {
                        new UpdateHelper().showUpdate(HomeActivity.this, info, false, true);
                    } else if (autoUpdateSilent && NoticeDialog.canShowSilent()) {
                        final UpdateHelper helper = new UpdateHelper();
                        helper.prepare(HomeActivity.this, info);
                        updateDialog = new NoticeDialog(HomeActivity.this, new NoticeDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                helper.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                helper.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                    } else {
                        new UpdateHelper().showUpdate(HomeActivity.this, info, false, false);
                    }

                    try {
                        // The update red point turns on only when a lastUpdateVersion is stored
                        // and differs from the running version name. Any exception here is
                        // ignored, which leaves updateAvailable false.
                        if (!TextUtils.isEmpty(PrefUtils.getString("lastUpdateVersion")) && !CommonUtils
                                .getVersionName()
                                .equals(PrefUtils.getString("lastUpdateVersion"))) {
                            tabIndicator.setRedPointVisible(true);//显示红点
                            updateAvailable = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    private void checkSignKey() {
        if (ApiConfig.isLoggedIn()) {
            CommonUtils.getSignKey().equals(PrefUtils.getString("lastSignKey"));
        }
    }



    @Override
    public void onBackPressed() {
        // Back handling runs in order. The shelf fragment may consume it first, and an open popup
        // blocks it. When isRootPage() is false, a toast shows and the activity stays; only
        // otherwise does the default back behaviour run.
        if (shelfFragment != null && shelfFragment.handleBack()) return;
        if (PopupManager.getInstance().isShowing()) return;
        if (!isRootPage()) {
            CommonUtils.showToast(AppContext.context.getString(R.string.one_more_exit_program), false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and dialogs dismissed before teardown, so their callbacks
        // and windows do not outlive the activity.
        if (bindPhoneGiftRequest != null) {
            bindPhoneGiftRequest.cancleRequest();
        }
        if (updateRequest != null) {
            updateRequest.cancleRequest();
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        if (audioManager != null) {
            // stopService needs the context that unbindService clears.
            audioManager.stopService();
            audioManager.unbindService();
        }
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // isInForeground comes from the base activity and is cleared here.
        isInForeground = false;
        // Pairs with the registration in initViews, so no further events reach this instance.
        EventBus.getDefault().unregister(this);

        // The shelf dialog is released, and the cache cleared, only if the cache still holds an
        // entry under this key.
        if (null != DialogCache.getInstance().get("EvenDialogEven")) {
            ShelfDialog dialog = (ShelfDialog) DialogCache.getInstance().get("EvenDialogEven");
            if (dialog != null) {
                dialog.release();
            }
            DialogCache.getInstance().clear();
        }


        super.onDestroy();
    }

    /**
     * Shows the one-time guide overlay while guide_shelf_key is unset. The ViewStub is inflated
     * lazily and the result kept in shelfGuideView, since a stub can be inflated only once. It
     * returns true while the guide is showing so callers defer refreshShelf; a click stores the
     * key, hides the overlay and refreshes the shelf.
     */
    private boolean showShelfGuide() {

        if (!PrefUtils.getBoolean("guide_shelf_key", false)) {
            if (shelfGuideView == null) {
                ViewStub viewStub = (ViewStub)findViewById(R.id.home_shelf_viewstub);
                shelfGuideView = viewStub.inflate();
            }

            shelfGuideView.setVisibility(View.VISIBLE);
            shelfGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HomeActivity.class);
                    shelfGuideView.setVisibility(View.GONE);
                    PrefUtils.putBoolean("guide_shelf_key", true);
                    refreshShelf();
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Runs checkUpdate only when the flag is true, and always returns false.
     */
    private boolean checkUpdateIf(boolean checkUpdate){
        if (checkUpdate) {
            checkUpdate();
        }
        return false;
    }

    private void restoreTab(){
        // If a book is marked open and an OpenBookView is current, the view is closed and both the
        // flag and the static reference are cleared.
        boolean open = BookOpenState.hasOpenBook;
        if (open) {
            if (OpenBookView.current != null) {
                BookOpenState.hasOpenBook = false;
                OpenBookView.current.close();
                OpenBookView.current = null;
            }
        }
        int pendingTab = BookOpenState.pendingTab;
        // pendingTab is reset to -1 before it is acted on, so a later resume never applies it
        // twice. A value of 0 shows the shelf; 1 shows the store and refreshes its data; any other
        // value is ignored.
        BookOpenState.pendingTab = -1;
        if (0 == pendingTab) {
            tabIndicator.setCurrentTab(0);
            viewPager.setCurrentItem(0);
        }
        if (1 == pendingTab) {
            tabIndicator.setCurrentTab(1);
            viewPager.setCurrentItem(1);
            // The adapter's getItem returns the HomeFragment built in initViews, taken straight
            // from the fragment list.
            HomeFragment fragment = (HomeFragment)((FragmentPagerAdapter)viewPager.getAdapter()).getItem(1);
            fragment.refreshData();
        }
    }

    /**
     * Performs a full tab change from code: indicator, shelf show/hide with statistics, then the
     * pager. The null checks allow calls before the views exist.
     */
    private void switchTab(int index){
        if (tabIndicator != null) {
            tabIndicator.setCurrentTab(index);
        }
        selectTab(index);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Subscribe
    public void onEventMainThread(final TabTitlesChangedEvent event) {
        // A change to the store titles may be the first time key_b_store_titles is cached, so the
        // first-run flag is retried here without an update check.
        LogUtils.clear();
        jumpToStoreOnce(false);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfoEvent event) {
        // New user info can change the sign-in and first-charge state, so the red point is
        // recomputed.
        refreshRedPoints();
    }

    @Override
    public void onDataLoaded(String key) {

    }

    @Override
    public void onFlagChanged(String key, boolean flag) {

    }

    @Override
    public void showNewBieGuide() {
        // The guide shows only when the new_bie_switch preference is on and the user is logged
        // out, and at most once per day. The timestamp is stored before the presenter shows it.
        if (PrefUtils.getBoolean("new_bie_switch",false) && newBiePresenter != null) {
            if (!ApiConfig.isLoggedIn()) {
                if (isNotShownToday("KEY_LAST_SHOW_TIME_NEW_BIE_APP")) {
                    markShownToday("KEY_LAST_SHOW_TIME_NEW_BIE_APP");
                    newBiePresenter.show();
                }
            }
        }
    }

    @Override
    public void onNewBieApiSuccess(String requestMsg, Object object) {
        // Both success and failure of the new-user call reset newBieApiState to empty; other
        // request names are ignored.
        switch (requestMsg) {
            case NewBiePresenter.API_GET_NEW_BIE:
                newBieApiState = "";
                break;
        }
    }

    @Override
    public void onNewBieApiFail(String requestMsg, int errorCode, String errorMsg) {
        switch (requestMsg) {
            case NewBiePresenter.API_GET_NEW_BIE:
                newBieApiState = "";
                break;
        }
    }

    private String newBieApiState;
    private LoadingDialog loadingDialog;

    @Override
    protected BasePresenter[] createPresenters() {
        // Returns the single presenter created at field initialisation, so the base class handles
        // it alongside this view.
        return new BasePresenter[]{newBiePresenter};
    }

    public void showNewBie() {
        if (newBiePresenter != null) {
            newBiePresenter.show();
        }
    }


    /**
     * Serves the fixed fragment list built in initViews. Index order is the tab order, and
     * getCount is always the list size.
     */
    private class HomeFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void showAgreementDialog() {

        // Starts the login flow. Success dismisses the loading dialog if it is showing; failure
        // does nothing here.
        WxLoginHelper wxLoginHelper = new WxLoginHelper(this, new WxLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onLoginFailure() {

            }
        });
        wxLoginHelper.loginWeixin();
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Any login or logout event closes a showing loading dialog, unless the activity is
        // already destroyed.
        if (!isDestroyed() && (loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
