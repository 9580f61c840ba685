/*
 * Wires a MagicIndicator tab strip to a ViewPager. A CommonNavigator builds one clickable title
 * for each string in titles, plus a fixed-width underline, and is then attached to the indicator.
 * Its title container is given 8dp gaps, and ViewPagerHelper keeps the indicator and the pager in
 * step. Tapping a title moves the pager, and swiping the pager moves the highlight and the
 * underline.
 */
package com.tortemex.fread.bookview.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;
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

public class MagicIndicatorHelper {

    public void setupIndicator(final Context context, MagicIndicator magicIndicator
            , final ViewPager viewPager, final List<String> titles) {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives a count of zero, which leaves the strip empty.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new CustomPagerTitleView(context);
                // A null entry is shown as an empty title.
                simplePagerTitleView.setText(titles.get(index) == null ? "" : titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#A7A9B2"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#22293E"));
                simplePagerTitleView.setTextSize(16);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the click with the crash-trail agent before switching pages;
                        // index is the tab's own position, captured when the view was built.
                        CrashTrail.getInstance().onClickEventEnter(v, MagicIndicatorHelper.class);
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the 20dp width set below instead of following
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The start and end edges use different interpolators, so the two ends of the line
                // travel at different speeds during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Read after setNavigator, because the navigator builds its title container when it is
        // attached to the indicator.
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // LinearLayout spaces dividers by the drawable's intrinsic width, so overriding it gives
        // an 8dp gap between titles; SHOW_DIVIDER_MIDDLE puts no gap before the first title or
        // after the last.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator so that swipes move
        // the highlight.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
