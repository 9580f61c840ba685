/*
 * Builds a MagicIndicator tab strip from a list of TabTitleIBean and keeps it in step with a
 * ViewPager. bindTabIndicator creates a CommonNavigator whose adapter makes one coloured title
 * view per list entry and a single red line indicator, then installs the navigator on the
 * indicator view. It then puts 8dp blank gaps between titles and binds indicator and pager, so
 * swipes move the indicator and title taps move the pager. The adapter keeps a reference to the
 * titles list and reads it whenever the library asks for a count or a title.
 */
package com.tortemex.fread.bookstore.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.commonlib.view.widget.CustomPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * tab标签指示器
 */
public class TabIndicatorBinder {


    /**
     * context is final because the divider drawable created below captures it to convert 8dp to
     * pixels.
     */
    public void bindTabIndicator(final Context context, MagicIndicator tabIndicatorView, final ViewPager viewPager,
                                 final List<TabTitleIBean> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // When the titles overflow the width, the navigator scrolls so the selected title sits
        // about 65% of the way across.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs instead of an exception, so getTitleView is never
                // asked for any index.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new CustomPagerTitleView(context);
                // A null entry shows as an empty title instead of throwing on getTitleName.
                simplePagerTitleView.setText(titles.get(index) == null ? "" : titles.get(index).getTitleName());
                simplePagerTitleView.setNormalColor(Color.parseColor("#646977"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#22293E"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each listener captures its own index, so tapping the third title selects
                        // pager page 2; ViewPagerHelper then moves the line to match.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line a fixed 20dp wide whatever the title text width; the
                // 3dp height and 2dp corner radius are converted to pixels for the device density.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The accelerating start edge and the decelerating end edge (factor 2) move at
                // different rates during a page change, so the line stretches and then shrinks.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }
        });
        tabIndicatorView.setNavigator(commonNavigator);
        // The title container is fetched only after setNavigator has attached the navigator to the
        // indicator view.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set draws nothing, and its intrinsic width becomes the
        // divider width, so SHOW_DIVIDER_MIDDLE leaves an 8dp gap between neighbouring titles but
        // none before the first or after the last.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8);
            }
        });
        // Without this binding, page swipes would not move the line or change title colours.
        ViewPagerHelper.bind(tabIndicatorView, viewPager);
    }


}
