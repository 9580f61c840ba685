/*
 * Shrinks each pager page vertically in proportion to its distance from the centre position; of
 * the stored settings, only the scale factor affects the result.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewpager滑动到另一页，先缩小后恢复
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    public float scale = 0f;

    private float offset = 0f;
    private float spacing = 0f;
    private float margin = 0f;

    private float rotation = 0f;

    public ScalePageTransformer(float scale, float offset, float spacing, float rotation) {
        this.scale = scale;
        this.offset = offset;
        this.spacing = spacing;
        this.rotation = rotation;
    }

    @Override
    public void transformPage(View page, float position) {
        //按页面偏移量缩小高度
        if (scale != 0) {
            // With scale 0.2, a page at position -0.5 gets 0.9 and one at position 1 gets 0.8; the
            // 0.01 floor keeps the page from collapsing or flipping.
            page.setScaleY(clamp(1.0f - Math.abs(position * scale), 0.01f, 1));
        }
    }

    private float clamp(float value, float minInclusive, float maxInclusive) {
        return Math.min(maxInclusive, Math.max(minInclusive, value));
    }
}
