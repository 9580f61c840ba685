/*
 * Hides the window title. requestWindowFeature must run before any content view is set, which is
 * why it sits in the base constructor.
 */
package com.melrevia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The base of the app's dialogs: no title bar. */
public class AppDialog extends Dialog {

    public AppDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
