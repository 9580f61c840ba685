/*
 * Checks that setEtEnable(false) disables an EnableEditText so onTouchEvent returns false for a
 * down touch, and that setEtEnable(true) makes it focusable in touch mode and handle the same
 * touch again.
 */
package com.tortemex.fread.commonlib.view.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnableEditTextTest {

    @Test
    public void aLockedFieldIgnoresTouchesUntilUnlocked() {
        EnableEditText field = new EnableEditText(RuntimeEnvironment.getApplication());
        long now = SystemClock.uptimeMillis();
        // One down event serves both states, so the lock is the only thing that differs.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);

        field.setEtEnable(false);
        assertFalse(field.isEnabled());
        assertFalse(field.onTouchEvent(down));

        field.setEtEnable(true);
        assertTrue(field.isFocusableInTouchMode());
        assertTrue(field.onTouchEvent(down));
    }
}
