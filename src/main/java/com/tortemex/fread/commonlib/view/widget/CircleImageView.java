/*
 * Clips everything ImageView draws to a circle path that is rebuilt whenever the size changes, so
 * Glide images and placeholders alike appear round.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * An ImageView drawn as a circle: whatever it shows, an image from a url or a placeholder, is
 * clipped to the largest circle centred in the view. Suppressed because the class extends the
 * platform ImageView instead of the AppCompat one.
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads url as a circle; placeholder shows while it loads, and when it is empty or fails. */
    public void setImageUrl(String url, int placeholder) {
        // Passes circle true, so Glide also crops the bitmap to a circle; the radius argument is
        // ignored on that path.
        ImageUtils.loadImage(this, url, true, placeholder, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The circle uses the shorter side. A 100x60 view gets centre (50,30) and radius 30, so a
        // non-square view shows a circle rather than an oval.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count confines the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
