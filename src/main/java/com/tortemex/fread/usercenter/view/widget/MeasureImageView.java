/*
 * An image view whose height is its width times a ratio, taken from an XML attribute or from
 * setFactor; a ratio of -1 means the normal image-view measuring applies instead.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tortemex.fread.usercenter.R;

/**
 * @description: ImageView根据传入的比例重新测量高度
 */

public class MeasureImageView extends AppCompatImageView {


    private float factor = -1;

    public MeasureImageView(Context context) {
        this(context, null);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Reads the first attribute actually present from the MeasureFrameLayout styleable as
            // the ratio, falling back to -1 when none is set.
            TypedArray attributes = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            factor = attributes.getFloat(
                    attributes.getIndex(0), -1);
            attributes.recycle();
        }
    }

    public void setFactor(float factor) {
        this.factor = factor;
        // Requests a new layout so the new ratio takes effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //if factor == -1, not calculate
        if (factor != -1) {
            final int w = MeasureSpec.getSize(widthMeasureSpec);
            if (getVisibility() == GONE) {
                setMeasuredDimension(w, 0);
            } else {
                // The cast truncates toward zero: width 300 with factor 0.75 gives height 225, and
                // with 0.333 it gives 99.
                int h = (int) (w * factor);
                setMeasuredDimension(w, h);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
