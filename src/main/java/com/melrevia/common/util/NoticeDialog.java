/*
 * Builds the update notice on CommonDialog and shows it from the constructor. If the activity is
 * already finishing, the notice never appears and the listener hears nothing. Each button
 * dismisses the dialog first and then reports its choice. onDismiss comes from the dialog's own
 * dismiss listener, so it follows either button and also a close by the back key, which reports no
 * onCancel.
 */
package com.melrevia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.melrevia.common.R;
import com.melrevia.common.view.dialog.CommonDialog;
import com.tortemex.fread.framework.AppContext;

/**
 * The notice of a new version that updates silently: shown at once, it tells the listener which
 * button closed it, and when it is gone.
 */
public class NoticeDialog extends CommonDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public NoticeDialog(Activity activity, final Listener listener) {
        super(activity);
        setTitle(R.string.update_notice_title);
        setMessage(activity.getString(R.string.update_notice_message));
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        setPositiveButton(R.string.certain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        // Showing a dialog for an activity that is going away can fail with a bad window token.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /** A silent update costs no mobile data: only on Wi-Fi. */
    public static boolean canShowSilent() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity manager, no active network, a network not yet
        // connected, or a connection of any type but Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
