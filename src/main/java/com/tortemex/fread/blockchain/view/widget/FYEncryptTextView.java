/*
 * A text view that shortens long addresses for display through setEncryptText.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** Shows an address masked: its first 6 and last 4 characters around "****". */
public class FYEncryptTextView extends AppCompatTextView {

    public FYEncryptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEncryptText(String text) {
        // Null and texts of 10 characters or fewer are shown as they are. "0x1234567890ab" (14
        // characters) becomes "0x1234****90ab".
        if (text == null || text.length() <= 10) {
            setText(text);
        } else {
            setText(text.substring(0, 6) + "****" + text.substring(text.length() - 4));
        }
    }
}
