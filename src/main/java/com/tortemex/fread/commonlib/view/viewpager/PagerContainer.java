/*
 * Wraps a ViewPager, its first child, in a frame that lets neighbouring pages draw outside the
 * pager and turns taps on the side areas into page changes. onTouchEvent tracks each gesture to
 * tell a short tap from a drag. When a tap lands beyond the pager's left or right edge it moves
 * the pager one page, and it always forwards the event to the pager. The container also listens to
 * the pager: it redraws while pages scroll and, when overlap is enabled, raises the selected
 * page's elevation above its neighbours.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

/**
 * 容器
 * 容器内的ViewPager接收所有触摸事件，点击ViewPager左右两侧区域时切换到相邻页。
 */
@Instrumented
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * True while the pager is dragging or settling; set in onPageScrollStateChanged and read in
     * onPageScrolled.
     */
    boolean scrolling = false;
    boolean overlapEnabled = false;  // 是否在选中页变化时调整各页的elevation

    private float downX;
    private float upX;
    private long pressTime;
    /**
     * Stays true from touch down until the finger moves more than 10dp, marking the gesture as a
     * possible tap.
     */
    private boolean pressing;
    // half widths of the ViewPager and of this container
    private float viewPagerHalfWidth;
    private float containerHalfWidth;

    private Point centerPoint = new Point();

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 不裁剪子view，并使用软件绘制层。
     */
    private void init() {
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        try {
            // Any failure here, such as a missing first child or one that is not a ViewPager,
            // becomes the same IllegalStateException.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Recomputed on each event so size changes are picked up; the int division drops an odd
        // pixel.
        viewPagerHalfWidth = viewPager.getWidth() / 2;
        containerHalfWidth = this.getWidth() / 2;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                pressing = true;
                downX = ev.getX();
                // falls through
            case MotionEvent.ACTION_MOVE:
                if (pressing && Math.abs(ev.getX() - downX) > dpToPx(10, getContext())) {
                    // moved more than 10dp, no longer treated as a click
                    pressing = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap must end within one second and never pass the 10dp drag limit; the up
                // position must also lie within 10 px of the down position.
                if ((System.currentTimeMillis() - pressTime) < 1000 && pressing) {
                    // assume clicked with a finger
                    upX = ev.getX();
                    if (Math.abs(upX - downX) < 10f) {
                        // treated as a click while moved less than 10 pixel
                        int position = viewPager.getCurrentItem();
                        // With a 1080 px container and a 600 px pager the halves are 540 and 300,
                        // so a tap right of x = 840 goes forward and one left of x = 240 goes
                        // back.
                        if (upX > containerHalfWidth + viewPagerHalfWidth && position < viewPager.getAdapter().getCount()) {
                            // clicked right of the pager
                            viewPager.setCurrentItem(position + 1);
                        } else if (upX < containerHalfWidth - viewPagerHalfWidth && position > 0) {
                            // clicked left of the pager and not first page
                            viewPager.setCurrentItem(position - 1);
                        }
                    }
                }
                break;
        }

        // dispatch anyway
        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrolling) {
            // Invalidating the container on each scroll step redraws what it shows outside the
            // pager's bounds.
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, PagerContainer.class);
        if (overlapEnabled) {
            // Visits pages from two before to one after the selected page, clipped to the adapter
            // range; selecting page 5 touches pages 3 to 6, and page 0 touches 0 and 1.
            for (int i = (position < 2 ? 0 : position - 2); i < position + 2 && i < viewPager.getAdapter().getCount(); i++) {
                // instantiateItem is called to obtain each page object; items that are not
                // fragments are cast to ViewGroup.
                Object obj = viewPager.getAdapter().instantiateItem(viewPager, i);
                if (obj instanceof Fragment) {
                    Fragment fragment = (Fragment) obj;
                    if (i == position) {
                        //当前页抬高elevation
                        ViewCompat.setElevation(fragment.getView(), 8.0f);
                    } else {
                        //其他页elevation置0
                        ViewCompat.setElevation(fragment.getView(), 0f);
                    }
                } else {
                    ViewGroup current = (ViewGroup) obj;
                    if (i == position) {
                        //当前页抬高elevation
                        ViewCompat.setElevation(current, 8.0f);
                    } else {
                        //其他页elevation置0
                        ViewCompat.setElevation(current, 0f);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state but idle, that is dragging or settling, counts as scrolling.
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }

    private float dpToPx(float dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the dp baseline; at 480 dpi, 10dp gives 30 px.
        return dp * (displayMetrics.densityDpi / 160.0f);
    }
}
