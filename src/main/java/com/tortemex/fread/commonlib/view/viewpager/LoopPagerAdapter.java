/*
 * Makes a pager appear endless by reporting a large virtual page count and mapping each virtual
 * position back to a data index with modulo. Subclasses supply the data list and build a view for
 * each real index. Attaching a LoopViewPager or changing the data recenters the pager on a
 * position that maps to index zero.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 循环页面的adapter
 */

public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    private int virtualCount = 1000;
    private LoopViewPager viewPager;

    public int getVirtualCount() {
        return virtualCount;
    }

    public void setViewPager(LoopViewPager pager) {
        this.viewPager = pager;
        resetPosition();
    }

    @Override
    public int getCount() {
        // 实际的数量（图片数量）不超过1时，返回实际数量，为多张时，返回指定的虚拟数量virtualCount
        return getRealCount() <= 1 ? getRealCount() : virtualCount;
    }

    public int getRealCount() {
        return getDataList() == null ? 0 : getDataList().size();
    }

    public abstract Object createItem(ViewGroup container, int realPosition);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, virtual position 499 maps to 499 % 3 = 1.
        return createItem(container, getRealCount() > 1 ? position % getRealCount() : position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        resetPosition();
    }

    public void resetPosition() {
        if (viewPager != null) {
            int center = 0;
            if (getRealCount() > 1) {
                center = virtualCount / 2;
                // Rounds the midpoint down to a multiple of the real count so the pager opens on
                // index 0; with 3 items, 500 becomes 498.
                center = center - center % getRealCount();

            }
            viewPager.setCurrentItem(center);
        }
    }

    public abstract List<T> getDataList();

}
