/*
 * One cover image sits in the layout. The rotation is built once and reused, so start and stop
 * only attach and clear it. The cover shows its placeholder until a url is set.
 */
package com.melrevia.common.view.layout;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrevia.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.framework.utils.ImageUtils;

/** The floating "now playing" cover above every page; it turns while the audio plays, a tap opens the player. */
public class FloatLayout extends FrameLayout {

    private final ImageView cover;
    private final RotateAnimation spin;

    public FloatLayout(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setImageResource(R.drawable.float_cover_placeholder);
        // 48 dp in pixels, truncated: density 3.0 gives 144.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(cover, new LayoutParams(size, size));
        // Turns about the cover's own centre, one full turn every 8 seconds at a constant speed,
        // forever.
        spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(8000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        setOnClickListener(v -> Router.getAudioService().openPlayer(getContext()));
    }

    public void setImgUrl(String url) {
        ImageUtils.loadImage(cover, url, R.drawable.float_cover_placeholder);
    }

    public void start() {
        cover.startAnimation(spin);
    }

    public void stop() {
        cover.clearAnimation();
    }

    public void destroy() {
        stop();
        // After this the cover is no longer in the layout.
        removeAllViews();
    }
}
