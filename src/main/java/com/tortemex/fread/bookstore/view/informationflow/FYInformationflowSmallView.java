/*
 * The big feed row with another layout: all fields and setters are inherited, and only the layout
 * id differs.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;

import com.tortemex.fread.bookstore.R;

/**
 * A feed row with one small image beside its text.
 */
public class FYInformationflowSmallView extends FYInformationflowBigView {

    public FYInformationflowSmallView(Context context) {
        super(context);
    }

    public FYInformationflowSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read from the parent constructor, so it returns a constant.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fy_information_flow_small_view;
    }
}
