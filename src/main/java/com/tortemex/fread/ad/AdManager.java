/*
 * Keeps at most one banner ad on screen for the whole app. The shared singleton remembers the
 * container and view of the last banner it added. Each successful load first removes that banner
 * through destroyAd, then adds a new ImageView at the requested size and reports back through
 * AdLoadCallback. destroyAd is the only place that clears this state.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adnetwork.sdk.AdNetwork;
import com.tortemex.android.routerlib.callback.AdLoadCallback;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * Banner ads: loadAd asks the ad network for the position's ad and shows it in the container at
 * the given size (a click opens its page); destroyAd takes the shown banner away.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private ViewGroup container;
    private View banner;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(final Activity activity, final ViewGroup viewGroup, int type, final int width, final int height,
                       String appId, String posId, boolean clickable, final AdLoadCallback listener) {
        AdNetwork.load(appId, posId, new AdNetwork.Listener() {
            @Override
            public void onAd(final AdNetwork.Ad ad) {
                // The answer arrives asynchronously. If the activity is gone or finishing, or no
                // container was given, the ad is dropped and the callback is never called.
                if (activity == null || activity.isFinishing() || viewGroup == null) return;
                destroyAd();
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setContentDescription(ad.clickUrl);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebLauncher.launchUrl(activity, ad.clickUrl);
                    }
                });
                viewGroup.addView(image, new ViewGroup.LayoutParams(width, height));
                ImageUtils.loadImage(image, ad.imageUrl);
                // Remembered only after the view is added, so destroyAd never removes a view from
                // a container it was not placed in.
                container = viewGroup;
                banner = image;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onNoAd(String msg) {
                if (listener != null) listener.onAdFailed(msg);
            }
        });
    }

    public void destroyAd() {
        if (container != null && banner != null) {
            container.removeView(banner);
        }
        container = null;
        banner = null;
    }
}
