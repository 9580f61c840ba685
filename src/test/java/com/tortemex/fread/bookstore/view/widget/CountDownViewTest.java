/*
 * Checks that CountDownView's ticking is tied to its attachment. Started with 10, it must show 09
 * within the wait, and once removed from its parent its text must not change.
 */
package com.tortemex.fread.bookstore.view.widget;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownViewTest {

    /** Runs the main looper for about ms of wall time, as the interval timer ticks by it. */
    private static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCountdownTicksWhileShownAndStopsWhenTheViewIsRemoved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CountDownView countDown = new CountDownView(activity);
        root.addView(countDown);
        TextView seconds = countDown.findViewById(R.id.tv_second);

        countDown.startCountDown(10);
        await(() -> "09".equals(seconds.getText().toString()));

        root.removeView(countDown);
        // Captured after removal; over the next 1.5 s of real time the text must stay the same.
        String shown = seconds.getText().toString();
        runFor(1500);
        assertEquals(shown, seconds.getText().toString());
    }
}
