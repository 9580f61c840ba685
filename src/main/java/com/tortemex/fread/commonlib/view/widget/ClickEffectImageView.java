/*
 * Gives an ImageView press feedback: a touch listener darkens the image with a translucent black
 * color filter on press and removes it on release or cancel.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ClickEffectImageView extends ImageView {

    public ClickEffectImageView(Context context) {
        super(context);
        initTouchEffect();
    }

    public ClickEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchEffect();
    }

    public ClickEffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchEffect();
    }

    /**
     * 初始化, 按下图片时叠加半透明颜色滤镜
     */
    private void initTouchEffect() {

        // The filter is set on the view, which tints whatever drawable it shows, even none yet.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // SRC_ATOP draws the overlay only over the drawable's opaque pixels, so
                        // transparent areas of the image stay untinted.
                        ImageView view = (ImageView) v;
                        //overlay with a dark ash color
                        view.setColorFilter(0x19000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    // Falls through to ACTION_CANCEL, so release and cancel share the same
                    // clearing code.
                    case MotionEvent.ACTION_UP:
                        // clear the overlay
                    case MotionEvent.ACTION_CANCEL:
                        ImageView imageView = (ImageView) v;
                        imageView.clearColorFilter();
                        imageView.invalidate();
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // and any click listener still run after the tint changes.
                return false;
            }

        });
    }
}
