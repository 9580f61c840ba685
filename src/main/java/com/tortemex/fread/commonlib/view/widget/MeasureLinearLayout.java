/*
 * A LinearLayout with only the XML-inflation constructor and no behaviour of its own.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The LinearLayout behind the VIP page's content. */
public class MeasureLinearLayout extends LinearLayout {

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
