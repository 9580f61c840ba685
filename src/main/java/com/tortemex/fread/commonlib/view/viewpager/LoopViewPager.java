/*
 * Pages through its adapter on a timer. startAutoScroll posts the next Runnable, which advances
 * one page and reposts itself while autoScroll holds, and stopAutoScroll clears both the flag and
 * the queued step.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager over a LoopPagerAdapter: it starts near the middle of the virtual pages and can turn
 * to the next page on its own at a fixed interval, pausing while touched.
 */
public class LoopViewPager extends ViewPager {

    private long interval;
    private boolean autoScroll;

    /**
     * Steps to the next item and wraps past the last one to item 0, so with 5 items, 4 becomes 0.
     * With no adapter, a single item or autoScroll off, it stops rescheduling itself.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
                postDelayed(this, interval);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Gives a LoopPagerAdapter a reference to this pager; other adapters are set unchanged.
        if (adapter instanceof LoopPagerAdapter) {
            ((LoopPagerAdapter) adapter).setViewPager(this);
        }
    }

    public void startAutoScroll(long intervalMillis) {
        // Clears any queued step first, so repeated calls never leave two runnables posting side
        // by side.
        stopAutoScroll();
        interval = intervalMillis;
        autoScroll = true;
        postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            // Every touch event removes the pending step, and only lifting or cancelling reposts
            // it, so the full interval restarts after the finger leaves. With autoScroll off,
            // events pass straight through.
            removeCallbacks(next);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                postDelayed(next, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the runnable from firing on a pager that is no longer attached.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
