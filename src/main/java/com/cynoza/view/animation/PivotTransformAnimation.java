/*
 * Emulates view transforms on platforms before Honeycomb by attaching a zero-length, fill-after
 * Animation whose matrix is rebuilt on each draw. obtain keeps one instance per view. A pivot
 * setter first records the transformed bounds, then stores the value, then invalidates the union
 * of the old and new bounds in the parent. buildMatrix feeds both the bounds calculation and
 * applyTransformation, so drawing and invalidation use the same transform.
 */
package com.cynoza.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class PivotTransformAnimation extends Animation {
    /**
     * True when the platform's SDK string parses to a level below Honeycomb; callers use it to
     * choose the animation path.
     */
    public static final boolean useLegacy = Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Keys are weak, and each value holds its view only through a WeakReference, so an entry by
     * itself does not keep its view alive.
     */
    private static final WeakHashMap<View, PivotTransformAnimation> animators = new WeakHashMap<View, PivotTransformAnimation>();
    private final Camera camera = new Camera();
    /**
     * One flag covers both axes: after either pivot setter runs, buildMatrix uses both stored
     * values, so a pivot that was never set counts as 0 rather than the view's centre.
     */
    private boolean pivotSet;
    private float pivotX, pivotY;
    private float alpha = 1f;
    private float rotationX, rotationY, rotationZ;
    private float scaleX = 1f, scaleY = 1f;
    private float translationX, translationY;
    private final WeakReference<View> targetView;

    private final RectF previousBounds = new RectF();
    private final RectF currentBounds = new RectF();
    private final Matrix matrix = new Matrix();

    public static PivotTransformAnimation obtain(final View view) {
        PivotTransformAnimation anim = animators.get(view);

        // A cached instance is reused only while it is still the view's current animation; if
        // something else replaced it, a fresh one is created and reattached.
        if (anim == null || anim != view.getAnimation()) {
            anim = new PivotTransformAnimation(view);
            animators.put(view, anim);
        }

        return anim;
    }

    private PivotTransformAnimation(final View view) {
        // Zero duration with fill-after keeps the transformation applied after the animation ends.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        targetView = new WeakReference<View>(view);
    }

    public void setPivotX(final float pivotX) {
        if (!pivotSet || this.pivotX != pivotX) {
            captureBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateChanged();
        }
    }

    public void setPivotY(final float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            captureBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateChanged();
        }
    }

    private void captureBounds() {
        final View view = targetView.get();

        if (view != null) {
            calculateBounds(previousBounds, view);
        }
    }

    private void invalidateChanged() {
        final View view = targetView.get();

        if (view != null && view.getParent() != null) {
            final RectF returnedBounds = currentBounds;
            calculateBounds(returnedBounds, view);
            returnedBounds.union(previousBounds);
            ((View) view.getParent()).invalidate((int) Math.floor(returnedBounds.left), (int) Math.floor(returnedBounds.top),
                    (int) Math.ceil(returnedBounds.right), (int) Math.ceil(returnedBounds.bottom));
        }
    }

    private void calculateBounds(final RectF bounds, final View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix m = matrix;
        m.reset();
        buildMatrix(m, view);
        m.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }

        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    private void buildMatrix(final Matrix m, final View view) {
        final float w = view.getWidth(), h = view.getHeight();
        final float pivotX = pivotSet ? this.pivotX : w / 2f;
        final float pivotY = pivotSet ? this.pivotY : h / 2f;
        final float rotationX = this.rotationX, rotationY = this.rotationY, rotationZ = this.rotationZ;
        
        // Camera builds the 3D rotation about the origin. Pre- and post-translating by the pivot
        // moves that origin to the pivot, and save/restore leaves the shared camera unchanged for
        // the next call.
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            final Camera c = camera;
            c.save();
            c.rotateX(rotationX);
            c.rotateY(rotationY);
            c.rotateZ(-rotationZ);
            c.getMatrix(m);
            c.restore();
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX, scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            m.postScale(scaleX, scaleY);
            // postScale scales about the origin, so this shift puts the pivot back in place. With
            // w=100, pivotX=50 and scaleX=2 the shift is -(0.5)*(200-100) = -50; with pivotX=0 it
            // is 0, and the view grows rightward.
            m.postTranslate(-(pivotX / w) * (scaleX * w - w), -(pivotY / h) * (scaleY * h - h));
        }

        m.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        final View view = targetView.get();

        if (view != null) {
            t.setAlpha(alpha);
            buildMatrix(t.getMatrix(), view);
        }
    }
}
