/*
 * Checks the press effect of ClickEffectImageView on a view with no image set. A down touch gives
 * the view a color filter and the following up touch removes it again, so the tint lasts only
 * while pressed.
 */
package com.tortemex.fread.commonlib.view.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickEffectImageViewTest {

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Builds an event at the current uptime at point (5, 5) with no meta state; each action
        // gets its own event.
        return MotionEvent.obtain(now, now, action, 5f, 5f, 0);
    }

    @Test
    public void aTouchBeforeTheImageHasLoadedTintsAndClearsTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickEffectImageView image = new ClickEffectImageView(activity);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertNotNull(image.getColorFilter());
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertNull(image.getColorFilter());
    }
}
