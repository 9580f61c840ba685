/*
 * Covers the whole window with the tapped book's cover while a book opens. The constructor adds
 * the view straight to the activity's decor view at full size and shows the cover's current
 * drawable over the placeholder background. The static current field holds the latest overlay so
 * another screen can call close, which removes it only if it is still attached; a second call does
 * nothing.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.android.R;

/**
 * The overlay shown over the screen while a book opens from the shelf: the book's cover grown to
 * the whole window. It stays until the home screen comes back and closes current.
 */
public class OpenBookView extends ImageView {

    public static OpenBookView current;

    public OpenBookView(Activity activity, ImageView cover) {
        super(activity);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundResource(R.drawable.fy_shelf_cover_bg);
        setImageDrawable(cover.getDrawable());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
