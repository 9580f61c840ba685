/*
 * Contract that the ad part registers with Router. Its own getAppId and getPosId supply the IDs
 * that the load and pop-up methods take, as PopupManager does when it shows the pop-up.
 */
package com.tortemex.android.routerlib.provider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.android.routerlib.callback.AdDialogCallback;
import com.tortemex.android.routerlib.callback.AdLoadCallback;

/** The ad part's entry: banner ads in a page's container and the ad pop-up. */
public interface AdProvider {

    int getScreenHeight();

    int getAdWidth();

    String getAppId();

    String getPosId();

    void destroyAd();

    void loadBannerAd(Activity activity, ViewGroup viewGroup, int type, int width, int height, String appId, String posId, AdLoadCallback listener);

    /**
     * contentView may be passed as null; PopupManager does so.
     */
    void showAdDialog(Activity activity, View contentView, String appId, String posId, AdDialogCallback callback);
}
