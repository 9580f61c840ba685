/*
 * Wraps a BrowserWebView in the pull-to-refresh base. The base constructor calls
 * createRefreshableView, which builds the WebView, and this constructor then sets the refresh
 * handler and the WebView's client. A pull at the top reloads the page, and onPageFinished ends
 * the pull. Every URL, whether loaded by callers or followed from a link, passes through load,
 * which resolves it against the API base URL. Callers load through loadWithType or loadDefault
 * before handleBack, since only those set the activity.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.http.HttpEngine;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The in-app browser's page: a WebView that is pulled down to reload. Pages are loaded from the
 * app's server origin, keeping their path and query, as the request layer sends its calls.
 */
public class PbNewWebViewLay extends PullToRefreshBase {

    public enum PBrowserType {
        MainBrowser, PopBrowser
    }

    /** Set while the super constructor runs, so it has no initializer. */
    private BrowserWebView webView;
    private Activity activity;
    private PBrowserType browserType;
    private boolean showProgressWhenRefresh;

    public PbNewWebViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return isReadyForPullDown();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When the reload finishes, onPageFinished completes the pull.
                webView.reload();
            }
        });
        // webView is already set here because the super constructor built it through
        // createRefreshableView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are taken over so they pass through load and its base URL;
                // returning false leaves other schemes to the WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    load(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshComplete();
            }
        });
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        webView = new BrowserWebView(context);
        return webView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull-down only starts at the top of the page; elsewhere the gesture scrolls the page.
        return webView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // No pull-up, since the page has no load-more.
        return false;
    }

    /** Whether refresh() shows the pull header while the page reloads. */
    public void setShowProgressWhenRefresh(boolean show) {
        showProgressWhenRefresh = show;
    }

    /** Loads url in activity's page; a pop page closes on Back, a main page first goes back in its history. */
    public void loadWithType(Activity activity, String url, PBrowserType type, String closeText) {
        this.activity = activity;
        this.browserType = type;
        load(url);
    }

    public void loadDefault(Activity activity, String url) {
        loadWithType(activity, url, PBrowserType.MainBrowser, null);
    }

    public void refresh() {
        if (showProgressWhenRefresh) {
            // autoRefresh shows the header and triggers onRefreshBegin, which reloads.
            autoRefresh(true);
        } else {
            webView.reload();
        }
    }

    public void handleBack() {
        // A pop page closes at once. A main page steps back through its history and closes only
        // when there is none left.
        if (browserType == PBrowserType.MainBrowser && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    private void load(String url) {
        webView.loadUrl(HttpEngine.resolve(ApiConfig.getBaseUrl(), url));
    }

    /** The page's WebView. */
    public static class BrowserWebView extends WebView {

        public BrowserWebView(Context context) {
            super(context);
        }

        /** Stops the page and frees the view; it is not used afterwards. */
        public void release() {
            stopLoading();
            // Removed from its parent before destroy, since a destroyed WebView must be out of the
            // view tree.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            destroy();
        }
    }
}
