/*
 * Launch flow: initViews starts the start-up reports and then loadConfig fetches the start config.
 * On success the values are cached in preferences, and either a splash ad is shown or the home
 * screen starts at once. On failure, cached keys let start-up go ahead; otherwise a dialog retries
 * the fetch. Every path to the home screen goes through startHome, where the first caller among
 * the ad tap, skip, timer and direct calls wins.
 */
package com.tortemex.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.view.base.DialogCallback;
import com.taobao.sophix.SophixManager;
import com.tortemex.analytics.FyEventManager;
import com.tortemex.android.R;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.model.GetAdBean;
import com.tortemex.android.report.ConvertRegisterReporter;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.model.AppConfigInfo;
import com.tortemex.fread.commonlib.task.common.AppConfigTask;
import com.tortemex.fread.framework.utils.AdChannelUtils;
import com.tortemex.fread.framework.utils.ConversionUploader;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.PrefUtils;

import org.json.JSONObject;

/**
 * The launcher. It reports the app's activation (and, on the first start, the activation
 * conversion), stores the channel's landing page, then loads the start config (AppConfigTask; its
 * isOpenHotfix lets the hot fix query a patch):
 * the home screen's config keys "searchKey" and "freeKey" (prefs home_search_key, home_free_key),
 * "newbieSwitch" (new_bie_switch), setInfo.jumpBookNum (jump_book_num) and the splash ad adInfo.
 * A splash ad in its valid window shows for its showTime seconds (skip or wait: home; a tap: home
 * with the ad's links under "home_bundle_key"). The intent's data and extras (a deep link, or a
 * push the home screen sent back) go on to the home screen. Without a config and without one
 * stored, the error dialog offers a retry.
 */
public class WelcomeActivity extends FYBaseFragmentActivity {

    /**
     * Created with the activity on the main thread, so goHome runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as a single instance so removeCallbacks in startHome and onDestroy cancels exactly the
     * pending timer.
     */
    private final Runnable goHome = new Runnable() {
        @Override
        public void run() {
            startHome(null);
        }
    };
    /**
     * Set once and never reset, since the activity finishes straight after.
     */
    private boolean started;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_welcome_layout;
    }

    @Override
    protected void initViews() {
        // An empty stored search key is taken as a first start, because each successful fetch
        // writes it. If a fetch returns an empty or missing searchKey, the next start counts as a
        // first start again and the conversion reports run again.
        if (TextUtils.isEmpty(PrefUtils.getString("home_search_key"))) {
            new ConversionUploader().uploadConversion();
            ConvertRegisterReporter.start();
        }
        AnalyticsReporter.reportActive(this);
        FyEventManager.uploadEvents();
        AdChannelUtils.openActiveScheme();
        loadConfig();
    }

    private void loadConfig() {
        new AppConfigTask(this, new DataCallback() {
            @Override
            public void success(Object data) {
                // optString and optBoolean return "" and false for missing keys, so an absent key
                // overwrites the cached value instead of keeping it.
                JSONObject json = ((AppConfigInfo) data).getJsonObject();
                // A patch is queried only on starts where the fetched config turns it on.
                if (((AppConfigInfo) data).isOpenHotfix()) {
                    SophixManager.getInstance().queryAndLoadNewPatch();
                }
                PrefUtils.putString("home_search_key", json.optString("searchKey"));
                PrefUtils.putString("home_free_key", json.optString("freeKey"));
                PrefUtils.putBoolean("new_bie_switch", json.optBoolean("newbieSwitch"));
                // The same JSON is parsed a second time so setInfo and adInfo can be read as typed
                // fields.
                GetAdBean bean = GsonUtils.fromJson(json.toString(), GetAdBean.class);
                // jump_book_num keeps its previous value when setInfo is missing.
                if (bean.getSetInfo() != null) {
                    PrefUtils.putInt("jump_book_num", bean.getSetInfo().getJumpBookNum());
                }
                // showAd returns false when no ad qualifies, so the home screen must start here;
                // when it returns true, the ad's handlers and timer start it.
                if (!showAd(bean.getAdInfo())) {
                    startHome(null);
                }
            }

            @Override
            public void fail(String msg) {
                // Both keys present means an earlier fetch succeeded, so start-up goes on with the
                // stored config instead of blocking.
                if (!TextUtils.isEmpty(PrefUtils.getString("home_search_key"))
                        && !TextUtils.isEmpty(PrefUtils.getString("home_free_key"))) {
                    startHome(null);
                    return;
                }
                // Each retry runs a new task, and every further failure brings the dialog back
                // until a fetch succeeds.
                showDialog(msg, true, new DialogCallback() {
                    @Override
                    public void onDialogResult() {
                        loadConfig();
                    }
                });
            }
        });
    }

    /** Shows the splash ad when there is one in its valid window (a bound of 0 is open). */
    private boolean showAd(final AdInfo ad) {
        // Bounds are compared with now in epoch milliseconds. Example: validStart 5000, validEnd 0
        // and now 4000 returns false, because the ad is not yet valid. At now 6000 the ad shows,
        // with no end bound.
        long now = System.currentTimeMillis();
        if (ad == null || TextUtils.isEmpty(ad.getImgUrl())
                || (ad.getValidStartData() > 0 && now < ad.getValidStartData())
                || (ad.getValidEndData() > 0 && now > ad.getValidEndData())) {
            return false;
        }
        ImageView image = (ImageView) findViewById(R.id.welcome_ad_image);
        // The ad image and skip views are made visible only on this path; without an ad they stay
        // as the layout sets them.
        image.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(image, ad.getImgUrl());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three links travel in one nested bundle, which startHome puts under
                // home_bundle_key.
                Bundle bundle = new Bundle();
                bundle.putString("ad_bundle_in", ad.getLinkUrl());
                bundle.putString("ad_bundle_ext", ad.getExtLinkUrl());
                bundle.putString("ad_bundle_native_in", ad.getNativeUrl());
                startHome(bundle);
            }
        });
        View skip = findViewById(R.id.welcome_skip);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHome(null);
            }
        });
        // showTime counts seconds, and 0 or less falls back to 3. Example: showTime 5 posts goHome
        // after 5000 ms, and showTime 0 after 3000 ms. The 1000L keeps the product a long.
        handler.postDelayed(goHome, (ad.getShowTime() > 0 ? ad.getShowTime() : 3) * 1000L);
        return true;
    }

    private void startHome(Bundle adBundle) {
        // The ad tap, skip button and timer can all arrive; only the first proceeds and the rest
        // return here.
        if (started) return;
        started = true;
        // Stops a pending timer from firing after a tap or skip; when the timer itself called,
        // removing the spent callback does nothing.
        handler.removeCallbacks(goHome);
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        // Forwarding the launch data and extras lets a deep link or push that opened this screen
        // reach the home screen.
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (adBundle != null) {
            // Put after the copied extras, so it replaces any home_bundle_key the launch intent
            // carried.
            intent.putExtra("home_bundle_key", adBundle);
        }
        startActivity(intent);
        // Removes the welcome screen so that Back from the home screen does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timer so goHome cannot start the home screen after this activity is
        // gone, for example when the user leaves during the ad.
        handler.removeCallbacks(goHome);
        super.onDestroy();
    }
}
