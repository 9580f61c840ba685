/*
 * Shows a given drawable, scaled to fit, in a full-screen popup over a backdrop colour; tapping
 * the picture dismisses the popup.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talnoria.tapRead.R;

/**
 * A picture entry shown over the whole screen; a tap closes it.
 */
public class StoryImagePreview extends PopupWindow {

    public StoryImagePreview(Activity activity, Drawable drawable) {
        super(activity);
        ImageView image = new ImageView(activity);
        image.setId(R.id.story_preview_image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(activity.getResources().getColor(R.color.fy_story_preview_bg));
        image.setImageDrawable(drawable);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image);
        // Both sizes are MATCH_PARENT, so the image view and its tap area cover the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // A focusable popup takes key events, so the back key dismisses it as well.
        setFocusable(true);
    }
}
