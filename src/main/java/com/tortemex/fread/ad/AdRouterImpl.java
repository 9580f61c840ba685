/*
 * Implements the ad provider contract by passing banner loading and teardown to the shared
 * AdManager singleton, and by building a dialog for pop-up ads. Sizes come from CommonUtils screen
 * metrics, and the ad width is a fixed fraction of the screen width. The dialog's result reaches
 * the caller only through its dismiss listener.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.utils.CommonUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.callback.AdDialogCallback;
import com.tortemex.android.routerlib.callback.AdLoadCallback;
import com.tortemex.android.routerlib.provider.AdProvider;
import com.tortemex.fread.framework.utils.LogUtils;

public class AdRouterImpl implements AdProvider {

    @Override
    public int getScreenHeight() {

        return CommonUtils.getScreenHeight();
    }

    @Override
    public int getAdWidth() {


        // Multiplies before dividing, so integer math truncates only once: a 720-pixel screen
        // gives 720*3/20 = 108.
        int adWidth = CommonUtils.getScreenWidth()*3/20;

        LogUtils.log("adWidth:"+adWidth);
        return adWidth;
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getPosId() {
        return "YOUR_POS_ID";
    }
    @Override
    public void destroyAd() {

        AdManager.getInstance().destroyAd();

    }
    @Override
    public void loadBannerAd(Activity activity, ViewGroup viewGroup, int type, int width, int height, String appId, String posId, AdLoadCallback listener) {
        AdManager.getInstance().loadAd(activity, viewGroup, type, width, height, appId, posId, true, listener);
    }

    @Override
    public void showAdDialog(Activity activity, View contentView, String appId, String posId, final AdDialogCallback callback) {

        LogUtils.trace();
        final AdDialog dialog = new AdDialog(activity);
        dialog.loadAd(appId, posId);
        // The result is read when the dialog is dismissed. A null callback skips both the bar
        // teardown and the report.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    // Errors from the bar teardown are swallowed so that the callback below still
                    // runs.
                    try {
                        if (activity != null) {
                            ImmersionBar.with(activity, dialog, "FYAdPop").destroy();
                        }
                    } catch (Exception e) {
                    }
                    callback.onDialogDismiss(dialog.getResult());
                }
            }
        });
    }

}
