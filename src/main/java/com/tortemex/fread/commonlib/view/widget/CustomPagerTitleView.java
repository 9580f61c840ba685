/*
 * Subclasses SimplePagerTitleView with only the Context constructor and adds no behaviour of its
 * own.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/** The app's tab title: a SimplePagerTitleView. */
public class CustomPagerTitleView extends SimplePagerTitleView {

    public CustomPagerTitleView(Context context) {
        super(context);
    }
}
