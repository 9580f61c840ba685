/*
 * Behaves exactly as AppCompatEditText, since its constructor only passes the context and
 * attributes on.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * A text field of the publish form.
 */
public class FYTabEditText extends AppCompatEditText {

    public FYTabEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
