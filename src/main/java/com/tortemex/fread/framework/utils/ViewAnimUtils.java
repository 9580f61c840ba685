/*
 * Each call cancels what the view is animating, sets the start state, then animates over 300 ms;
 * the hide calls restore alpha or translation once the view is gone, so the next show, or a plain
 * setVisibility, finds it in its normal place.
 */
package com.tortemex.fread.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows or hides a view with a fade, or with a slide in from and out to the left; the listener hears the animation's end. */
public class ViewAnimUtils {

    private static final long DURATION = 300;

    public static void showFade(View view, Animator.AnimatorListener listener) {
        // Cancelling first stops a fade or slide still running on the view, so it cannot carry on
        // from the start values set below.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // The listener is set even when null, which also drops the end handler that a previous
        // hide left on the view's animator.
        view.animate().alpha(1f).setDuration(DURATION).setListener(listener).start();
    }

    public static void hideFade(final View view, final Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }

    public static void showSlide(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        // The start is one screen width to the left, e.g. -1080 on a screen 1080 px wide, so the
        // view slides in from beyond the left edge.
        view.setTranslationX(-view.getResources().getDisplayMetrics().widthPixels);
        view.setVisibility(View.VISIBLE);
        view.animate().translationX(0f).setDuration(DURATION).setListener(listener).start();
    }

    public static void hideSlide(final View view, final Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().translationX(-view.getResources().getDisplayMetrics().widthPixels).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        view.setTranslationX(0f);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                }).start();
    }
}
