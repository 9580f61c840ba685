/*
 * A ViewPager whose pages are ready-made views from a list. They are wrapped in an adapter that
 * adds a page view to the container when it is needed and removes it when it is destroyed.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TabViewpager extends ViewPager {
    public TabViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabViews(List<View> tabs) {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(tabs);
        setAdapter(pagerAdapter);
    }

    class TabPagerAdapter extends PagerAdapter{

        private List<View> views;

        public TabPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = views.get(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same instance be added again later, since a view can have
            // only one parent.
            container.removeView(views.get(position));
        }
    }
}
