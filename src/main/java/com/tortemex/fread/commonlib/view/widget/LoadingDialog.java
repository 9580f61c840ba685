/*
 * Inflates the common loading layout once in the constructor and keeps its message TextView for
 * setMessage.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.widget.TextView;

import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.android.common.R;

/** A spinner with a message, shown while a page waits for its data. */
public class LoadingDialog extends AppDialog {

    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.common_dialog_loading);
        message = findViewById(R.id.loading_message);
    }

    /** The message, and whether Back may cancel the wait. */
    public void setMessage(String text, boolean cancelable) {
        message.setText(text);
        // With false, Back and outside taps no longer cancel the dialog, so only a dismiss call
        // closes it.
        setCancelable(cancelable);
    }

    /**
     * What a page that waits on this dialog implements. Its callbacks (onDataLoaded, onFlagChanged
     * in the home screen) are ShelfDialog.Listener's, which calls them; this one adds none.
     */
    public interface Listener {
    }
}
