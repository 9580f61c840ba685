/*
 * Draws one dot per real page under a pager and highlights the dot for the selected page.
 * setViewPager takes the pager's adapter, builds the dots, then installs a page-change listener
 * that moves the highlight. For a LoopPagerAdapter the real item count is used, and the virtual
 * position is reduced with modulo so the dots cycle. Dot drawables, size and spacing come from XML
 * attributes or the built-in defaults.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.tortemex.android.common.R;

/**
 * 循环的viewpager引导界面的指示view
 */
public class LoopVPIndicator extends LinearLayout {
    private PagerAdapter adapter;
    /**
     * Index of the highlighted dot, -1 until the dots are first built; getChildAt returns null for
     * it, so the first selection change only lights the new dot.
     */
    private int currentIndex = -1;
    private int pageCount = 0;

    private int selectedResId = R.drawable.viewpager_selected_select;
    private int normalResId = R.drawable.viewpager_unselect_select;
    /**
     * These defaults and those in initAttributes are raw pixels, not dp, since getDimension
     * returns its default unchanged.
     */
    private float pointSpacing = 10;
    private float pointWidth = 10;
    private float pointHeight = 10;

    public LoopVPIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LoopVPIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LoopVPIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopVPIndicator);
            if (typedArray != null) {
                selectedResId = typedArray.getResourceId(R.styleable.LoopVPIndicator_point_selected_res_id, R.drawable.viewpager_selected_select);
                normalResId = typedArray.getResourceId(R.styleable.LoopVPIndicator_point_normal_res_id, R.drawable.viewpager_unselect_select);

                pointSpacing = typedArray.getDimension(R.styleable.LoopVPIndicator_point_space, 10);
                pointWidth = typedArray.getDimension(R.styleable.LoopVPIndicator_point_width, 10);
                pointHeight = typedArray.getDimension(R.styleable.LoopVPIndicator_point_height, 10);
                typedArray.recycle();
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            this.adapter = viewPager.getAdapter();
            // Dots are built before the listener is set, so pageCount is ready when the first
            // selection arrives.
            refreshIndicators();
            setChangeListener(viewPager);
        }
    }

    public void refreshIndicators() {
        // Clears old dots first so a call after a data change rebuilds the row rather than
        // appending to it; with one page or none, no dots are shown.
        this.removeAllViews();
        if (this.adapter instanceof LoopPagerAdapter) {
            pageCount = ((LoopPagerAdapter) adapter).getRealCount();
        } else {
            pageCount = adapter.getCount();
        }
        if (pageCount <= 1) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                currentIndex = i;
                imageView.setBackgroundResource(selectedResId);
            } else {
                imageView.setBackgroundResource(normalResId);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) pointWidth, (int) pointHeight);
            // Every dot, the first included, gets the left margin, so the whole row is shifted by
            // one spacing.
            params.leftMargin = (int) pointSpacing;
            this.addView(imageView, params);
        }
    }

    public void setChangeListener(ViewPager viewPager) {
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier through the same call.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, LoopVPIndicator.class);
                // A pageCount of zero would make the modulo below divide by zero.
                if (pageCount == 0) {
                    return;
                }
                // With 4 dots, virtual position 498 selects dot 498 % 4 = 2.
                int selected = position % pageCount;
                if (getChildAt(currentIndex) != null) {
                    getChildAt(currentIndex).setBackgroundResource(normalResId);
                }
                if (getChildAt(selected) != null) {
                    getChildAt(selected).setBackgroundResource(selectedResId);
                }
                currentIndex = selected;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
