/*
 * Wraps a 60-second CountDownTimer with 1-second ticks and reports the start, each tick and the
 * end to a listener, which handles the button text. counting is true from startCountDown until
 * onFinish or stopCountDown.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** The "get code" button: once a code is sent it counts down, in whole seconds, until a new one may be asked for. */
public class VerCountButton extends AppCompatButton {

    private static final long COUNT_SECONDS = 60;

    private CountDownTimer timer;
    private boolean counting;
    private CountDownListener listener;

    public VerCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Cancels any running timer first, so only one countdown ticks at a time.
        stopCountDown();
        counting = true;
        if (listener != null) {
            listener.onStart(COUNT_SECONDS);
        }
        timer = new CountDownTimer(COUNT_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Rounded rather than truncated because ticks can arrive a few ms late: 59987
                    // ms left reads 60, not 59.
                    listener.onTick(Math.round(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                counting = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /**
     * Cancelling sets counting false but does not call the listener's onFinish.
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        counting = false;
    }

    public boolean isCounting() {
        return counting;
    }

    /** The seconds left when the countdown starts and at each tick, then its end. */
    public interface CountDownListener {
        void onStart(long secondsUntilFinished);

        void onTick(long secondsUntilFinished);

        void onFinish();
    }
}
