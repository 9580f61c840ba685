/*
 * One-method listener; PopupManager wraps it to clear its showing flag before passing the result
 * on.
 */
package com.tortemex.android.routerlib.callback;

/** The ad pop-up has closed with its result (AdDialog.RESULT_*). */
public interface AdDialogCallback {

    void onDialogDismiss(int result);
}
