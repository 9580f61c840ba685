/*
 * An edit text that fixes its input type in the constructor.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/** A text field whose input is hidden as a password. */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text class plus the password variation is what makes the field mask its characters.
        // A later setInputType call would replace both.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
