/*
 * Shows one pop-up ad from the ad network and records how it ended. The constructor sets the
 * layout. loadAd then fetches asynchronously and either wires the image and close button and calls
 * show, or marks that there is no ad and closes. The result field is written by those callbacks
 * before dismiss and read through getResult, for example in the dismiss listener.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.adnetwork.sdk.AdNetwork;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * The ad pop-up: loadAd asks the ad network for the position's ad and shows it; a tap opens its
 * page. With no ad it closes at once. getResult tells how it ended.
 */
public class AdDialog extends AppDialog {

    public static final int RESULT_NO_AD = -1;
    public static final int RESULT_CLOSED = 0;
    public static final int RESULT_CLICKED = 1;

    private final Activity activity;
    /**
     * Starts as RESULT_CLOSED, so a dismissal that no callback labels still reads as closed.
     */
    private int result = RESULT_CLOSED;

    public AdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.fy_ad_dialog_layout);
    }

    public void loadAd(String appId, String posId) {
        AdNetwork.load(appId, posId, new AdNetwork.Listener() {
            @Override
            public void onAd(final AdNetwork.Ad ad) {
                // The answer can arrive after the activity has begun finishing. In that case the
                // ad is dropped, the dialog is not shown and no dismiss is reported.
                if (activity.isFinishing()) return;
                ImageView image = (ImageView) findViewById(R.id.ad_dialog_image);
                image.setContentDescription(ad.clickUrl);
                ImageUtils.loadImage(image, ad.imageUrl);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before dismiss so the dismiss listener already sees RESULT_CLICKED.
                        result = RESULT_CLICKED;
                        WebLauncher.launchUrl(activity, ad.clickUrl);
                        dismiss();
                    }
                });
                findViewById(R.id.ad_dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result = RESULT_CLOSED;
                        dismiss();
                    }
                });
                show();
            }

            @Override
            public void onNoAd(String msg) {
                result = RESULT_NO_AD;
                // a dialog never shown tells its dismiss listener nothing, so it is told here
                dismiss();
                if (dismissListener != null) dismissListener.onDismiss(AdDialog.this);
            }
        });
    }

    /**
     * Kept because onNoAd has to call the listener by hand, and Dialog offers no getter for it.
     */
    private OnDismissListener dismissListener;

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        dismissListener = listener;
    }

    public int getResult() {
        return result;
    }
}
