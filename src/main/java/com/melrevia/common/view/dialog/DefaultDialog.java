/*
 * The layout comes from getLayoutId, a hook that subclasses override. init must run before show,
 * because the constructor sets no content.
 */
package com.melrevia.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

/** A message with one button: "retry" when the action can be retried, else "OK". */
public class DefaultDialog extends AppDialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    protected int getLayoutId() {
        return R.layout.common_dialog_default;
    }

    public void init(Activity activity, String message, boolean isRetry, View.OnClickListener listener) {
        // Any replacement layout must still contain dialog_message and dialog_button.
        setContentView(getLayoutId());
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button button = findViewById(R.id.dialog_button);
        button.setText(isRetry ? R.string.retry : R.string.certain);
        // The button does not dismiss the dialog; the listener must do that.
        button.setOnClickListener(listener);
        setOwnerActivity(activity);
    }
}
