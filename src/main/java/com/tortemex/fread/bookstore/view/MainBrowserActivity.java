/*
 * Hosts one web page in a PbNewWebViewLay, set up from a Bundle that the launching Intent stores
 * under this class's name. initViews reads that bundle first, so url, closeText and browserType
 * are set before setupWebView picks a loading mode from browserType. While the activity is open,
 * the page refreshes on the register and login events and on the web refresh event from
 * EventManager, and on an EventBus bind-phone event whose action is 1. An EventBus exit event
 * closes the activity. onCreate registers with EventBus, and onDestroy undoes that registration
 * and all three EventManager listeners.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.utils.EventManager;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainBrowserActivity   extends FYBaseFragmentActivity {

    private String url;
    private String closeText;
    /**
     * Defaults to the normal browser mode, which also covers an Intent that carries no bundle.
     */
    private String browserType = TYPE_NORMAL;
    public static String EXTRA_URL_KEY = "url";
    public static String EXTRA_CLOSE_TEXT_KEY = "closeString";
    public static String EXTRA_BROWSER_TYPE_KEY = "browsertype";
    public static String TYPE_DEFAULT = "default";
    public static String TYPE_NORMAL = "normal";
    public static String TYPE_POP_BROWSER = "popbrowser";



    private PbNewWebViewLay webLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_secondbrower_layout;
    }

    @Override
    protected void initViews() {
        readIntent(getIntent());
        setupWebView();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Keys are read from the nested bundle, not from the Intent's own extras. A missing or empty
     * type falls back to TYPE_NORMAL, while a missing url or close text stays null.
     */
    private void readIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle=intent.getBundleExtra(MainBrowserActivity.class.getName());
            if (bundle != null) {
                url = bundle.getString(EXTRA_URL_KEY);
                closeText = bundle.getString(EXTRA_CLOSE_TEXT_KEY);
                browserType = bundle.getString(EXTRA_BROWSER_TYPE_KEY);
                if (browserType == null || TextUtils.isEmpty(browserType)) {
                    browserType = TYPE_NORMAL;
                }
            }
        }
    }

    public void setupWebView() {
        webLayout = (PbNewWebViewLay) findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
        webLayout.setShowProgressWhenRefresh(true);

        // A type that matches none of the three constants loads nothing, but the event listeners
        // below are still registered.
        if (browserType.equals(TYPE_NORMAL)) {
            webLayout.loadWithType(MainBrowserActivity.this, url, PbNewWebViewLay.PBrowserType.MainBrowser, closeText);
        } else if (browserType.equals(TYPE_POP_BROWSER)) {
            webLayout.loadWithType(MainBrowserActivity.this, url, PbNewWebViewLay.PBrowserType.PopBrowser, closeText);
        } else if (browserType.equals(TYPE_DEFAULT)) {
            webLayout.loadDefault(MainBrowserActivity.this, url);
        }

        // Listeners are registered under fixed keys, and onDestroy unregisters by the same keys,
        // so the strings in both places must match.
        EventManager.getInstance().register("EVENT_REGISTER", new EventManager.EventListener() {
            @Override
            public void onEvent(Object obj) {
                webLayout.refresh();
            }
        });

        EventManager.getInstance().register("EVENT_LOGIN", new EventManager.EventListener() {
            @Override
            public void onEvent(Object obj) {
                webLayout.refresh();
            }
        });

        EventManager.getInstance().register("event_web_refresh", new EventManager.EventListener() {
            @Override
            public void onEvent(Object obj) {
                // Unlike the two listeners above, this one skips the refresh once the activity is
                // finishing or destroyed.
                if (!isDestroyed() && !isFinishing()) {
                    webLayout.refresh();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the web layout; the activity's default back handling is not
        // called here.
        webLayout.handleBack();
    }

    @Override
    protected void onDestroy() {
        // Registrations are removed and the web view released before super.onDestroy runs.
        EventBus.getDefault().unregister(this);
        webLayout.getWebView().release();
        EventManager.getInstance().unregister("EVENT_REGISTER");
        EventManager.getInstance().unregister("EVENT_LOGIN");
        EventManager.getInstance().unregister("event_web_refresh");
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BindPhoneEvent event) {
        // webLayout stays null until initViews has run, so the null check guards against events
        // that arrive earlier.
        if (event != null && event.getAction() == 1 && webLayout != null) {
            webLayout.refresh();
        }
    }

    @Subscribe
    public void onEventMainThread(ExitBrowerEvent event) {
        finish();
    }
}
