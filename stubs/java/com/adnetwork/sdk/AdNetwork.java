// Stand-in for the ad network SDK that AdManager and AdDialog wrap (the code names neither the network nor its
// SDK, only placeholder app and position ids): it has no ads, so every load answers "no fill", unless a test
// sets the ad a position gives (setAd). Answers come on the main thread after the call returns, as an SDK's do.
package com.adnetwork.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class AdNetwork {

    /** An ad: its picture and the page a click opens. */
    public static final class Ad {
        public final String imageUrl;
        public final String clickUrl;

        public Ad(String imageUrl, String clickUrl) {
            this.imageUrl = imageUrl;
            this.clickUrl = clickUrl;
        }
    }

    public interface Listener {
        void onAd(Ad ad);

        void onNoAd(String msg);
    }

    private static final Map<String, Ad> ADS = new HashMap<>();

    private AdNetwork() {
    }

    /** Test hook: the ad that app and position give from now on (null: none). */
    public static void setAd(String appId, String posId, Ad ad) {
        if (ad == null) ADS.remove(appId + "/" + posId);
        else ADS.put(appId + "/" + posId, ad);
    }

    public static void load(String appId, String posId, final Listener listener) {
        final Ad ad = ADS.get(appId + "/" + posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) listener.onAd(ad);
                else listener.onNoAd("no fill");
            }
        });
    }
}
