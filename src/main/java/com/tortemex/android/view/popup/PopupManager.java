/*
 * Process-wide singleton that decides which start pop-up, if any, the activity held by DialogCache
 * shows. The clipboard prompt comes first. The ad pop-up then needs an activity, a registered
 * AdProvider, no pop-up already up, and a day key different from the stored one. The day key is
 * saved and showing is set before the dialog opens; the dismiss callback clears showing.
 */
package com.tortemex.android.view.popup;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.callback.AdDialogCallback;
import com.tortemex.android.routerlib.provider.AdProvider;
import com.tortemex.fread.bookview.router.ClipboardRouter;
import com.tortemex.fread.framework.cache.DialogCache;
import com.tortemex.fread.framework.utils.PrefUtils;

/**
 * The start pop-ups of the home screen (the screen DialogCache holds): a book link copied to the
 * clipboard is asked about first (ClipboardRouter); otherwise the ad part's pop-up, at most once a
 * day. While it is up, isShowing is true (the home screen's Back leaves it alone).
 */
public class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();
    private static final String KEY_LAST_SHOW = "KEY_LAST_SHOW_TIME_AD_POP";

    private boolean showing;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /** Shows today's pop-up if it is not shown yet; callback (may be null) hears how it ended. */
    public void show(final AdDialogCallback callback) {
        Activity activity = DialogCache.getInstance().getActivity();
        // Checked before everything else, so a clipboard prompt takes the place of the ad pop-up
        // without using up the day's one show.
        if (activity instanceof AppCompatActivity && ClipboardRouter.show((AppCompatActivity) activity)) {
            return;
        }
        AdProvider provider = Router.getAdProvider();
        // The day number is stored as a string, giving one show per day as CommonUtils.toDay
        // counts days.
        String today = String.valueOf(CommonUtils.toDay(CommonUtils.getCurrentTime()));
        if (showing || activity == null || provider == null || today.equals(PrefUtils.getString(KEY_LAST_SHOW))) {
            return;
        }
        // Recorded when the pop-up is shown, not when it is dismissed, so the day counts as used
        // even if the dialog closes at once.
        PrefUtils.putString(KEY_LAST_SHOW, today);
        // Set before the call, so a second show while the dialog is up returns at the check above.
        showing = true;
        provider.showAdDialog(activity, null, provider.getAppId(), provider.getPosId(), new AdDialogCallback() {
            @Override
            public void onDialogDismiss(int result) {
                // Cleared before the caller hears the result, so isShowing is already false inside
                // that callback.
                showing = false;
                if (callback != null) callback.onDialogDismiss(result);
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }
}
