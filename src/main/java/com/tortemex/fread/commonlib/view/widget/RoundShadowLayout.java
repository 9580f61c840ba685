/*
 * Gives the card a white background with 6dp corners and a 3dp elevation whose shadow follows that
 * rounded outline. ViewCompat makes the elevation a no-op before API 21.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrevia.common.utils.CommonUtils;

/**
 * 圆角带阴影的卡片容器
 */
public class RoundShadowLayout extends FrameLayout {

    public RoundShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(CommonUtils.dpToPx(6));
        setBackground(background);
        ViewCompat.setElevation(this, CommonUtils.dpToPx(3));
    }
}
