/*
 * Inflates one layout in the constructor and keeps its four text views; callers fill in the texts
 * and click listeners before calling show. The buttons do not close the dialog themselves, so each
 * listener must call dismiss.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.R;

/** A title, a message and two buttons: negative on the left, positive on the right. */
public class CommonDialog extends AppDialog {

    private final TextView title;
    private final TextView message;
    private final TextView negative;
    private final TextView positive;

    public CommonDialog(Context context) {
        super(context);
        // Must come before the findViewById calls, which would return null while there is no
        // content yet.
        setContentView(R.layout.common_dialog_common);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        negative = findViewById(R.id.dialog_negative);
        positive = findViewById(R.id.dialog_positive);
    }

    /**
     * Overridden so the title goes to the layout's own text view, since the window title is
     * hidden.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
    }

    /**
     * Resolves the resource id with the dialog's context and then reuses the String version.
     */
    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setNegativeButton(getContext().getString(resId), listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(getContext().getString(resId), listener);
    }
}
