/*
 * Inspects every layout pass of its view tree, comparing the window's visible frame with the root
 * view's height to work out the keyboard's height. Listeners hear only changes. onKeyboardOpen
 * receives the new height, including when an already open keyboard changes height, and
 * onKeyboardClose receives the last height the keyboard had.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that tells when the soft keyboard opens or closes, and how high it is.
 */
public class SoftKeyboardSizeWatchLayout extends FrameLayout {

    public interface KeyboardSizeListener {
        void onKeyboardOpen(int y);

        void onKeyboardClose(int y);
    }

    private final List<KeyboardSizeListener> listeners = new ArrayList<>();
    /** The keyboard's height while it is open, else 0. */
    private int keyboardHeight;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int screen = getRootView().getHeight();
                // For example, a 2000px root with a visible bottom of 1200 has 800px covered; that
                // is above 400, so it counts as an open 800px keyboard, while 100px covered stays
                // 0.
                int covered = screen - visible.bottom;
                // a fifth of the screen or more covered counts as the keyboard
                int height = covered > screen / 5 ? covered : 0;
                // Stops repeated layout passes with the same result from notifying the listeners
                // again.
                if (height == keyboardHeight) return;
                int old = keyboardHeight;
                keyboardHeight = height;
                for (KeyboardSizeListener listener : listeners) {
                    if (height > 0) listener.onKeyboardOpen(height);
                    else listener.onKeyboardClose(old);
                }
            }
        });
    }

    public void addOnKeyboardSizeListener(KeyboardSizeListener listener) {
        listeners.add(listener);
    }
}
