/*
 * An EditText whose editing can be switched off and on through setEtEnable, which flips
 * focusability, clickability and enabled state together.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnableEditText extends AppCompatEditText {

    private boolean editable = true;

    public EnableEditText(Context context) {
        super(context);
    }

    public EnableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEtEnable(boolean editable) {
        this.editable = editable;
        setFocusable(this.editable);
        setClickable(this.editable);
        setEnabled(this.editable);
        setFocusableInTouchMode(this.editable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the touch is reported unhandled and never reaches EditText's handling, so
        // no cursor, selection or keyboard appears.
        if (editable) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
