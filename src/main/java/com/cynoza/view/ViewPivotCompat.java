/*
 * Sets a view's pivot point in a way that works on all platform levels. On old platforms it goes
 * through a PivotTransformAnimation attached to the view; otherwise it calls the view's own pivot
 * setters.
 */
package com.cynoza.view;

import android.view.View;

import com.cynoza.view.animation.PivotTransformAnimation;

public final class ViewPivotCompat {
    public static void setPivotX(View view, float pivotX) {
        if (PivotTransformAnimation.useLegacy) {
            PivotTransformAnimation.obtain(view).setPivotX(pivotX);
        } else {
            PivotFallback.setPivotX(view, pivotX);
        }
    }

    public static void setPivotY(View view, float pivotY) {
        if (PivotTransformAnimation.useLegacy) {
            PivotTransformAnimation.obtain(view).setPivotY(pivotY);
        } else {
            PivotFallback.setPivotY(view, pivotY);
        }
    }

    /**
     * Holds the only references to View.setPivotX and setPivotY, and these are reached only when
     * useLegacy is false.
     */
    private static final class PivotFallback {
        static void setPivotX(View target, float pivotX) {
            target.setPivotX(pivotX);
        }

        static void setPivotY(View target, float pivotY) {
            target.setPivotY(pivotY);
        }
    }
}
