/*
 * Debounces clicks per listener instance before passing them to onSafeClick.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second tap within {@link #MIN_INTERVAL_MS} of the last one. */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet. Ignored taps leave lastClickTime alone, so taps at 1000, 1300
        // and 1600 ms run at 1000 and 1600 only.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    /** Called for a click that is not a repeat within the interval. */
    public abstract void onSafeClick(View v);
}
