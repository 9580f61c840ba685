/*
 * A horizontally scrolling strip of text tabs whose count, titles and selection come from a
 * TabSelectListener. rebuildTabs creates one tab per listener entry inside a single LinearLayout.
 * It highlights the selected tab, or the first when none is selected, and reports the choice back
 * through setSelected. Clicking another tab moves the highlight and reports it again. After each
 * rebuild and each click, scrollToTab moves the selected tab into view based on its on-screen
 * position.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.listener.TabSelectListener;

public class SelectTabLayout extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private TextView selectedTab;
    private int screenWidth;
    private TabSelectListener tabSelectListener;
    private TextView firstTab;
    private boolean showTopPadding;

    public SelectTabLayout(Context context) {
        super(context);
        init();
    }

    /**
     * This is the only constructor that takes a listener. It sets the fields before init, so the
     * top padding and the first build of the tabs can use them. The other constructors show an
     * empty strip until setOnTabSelectListener is called.
     */
    public SelectTabLayout(Context context, boolean showTopPadding, TabSelectListener listener) {
        super(context);
        this.tabSelectListener = listener;
        this.showTopPadding = showTopPadding;
        init();
    }

    public SelectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The width is read once here; scrollToTab compares tab positions against it.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        setHorizontalScrollBarEnabled(false);
        if (showTopPadding) {
            setPadding(0, CommonUtils.dpToPx(14), 0, 0);
        }
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);
        rebuildTabs();
    }

    //绘制TAB
    private void rebuildTabs() {
        if (this.tabContainer == null) {
            return;
        }

        // Clearing these references before removing the old views keeps the new click handlers
        // from comparing against tabs from an earlier build.
        firstTab = null;
        selectedTab = null;
        tabContainer.removeAllViews();

        if (this.tabSelectListener == null || this.tabSelectListener.getCount() <= 0) {
            return;
        }

        for (int i = 0; i < tabSelectListener.getCount(); i++) {
            final View tabView = View.inflate(getContext(), R.layout.select_classify_title_item_layout, null);
            final TextView titleView = tabView.findViewById(R.id.tv_title);
            if (i == 0) {
                firstTab = titleView;
            }
            // When several entries report selected, each gets the highlight and selectedTab keeps
            // the last of them.
            if (this.tabSelectListener != null && this.tabSelectListener.isSelected(i)) {/** 选中的item */
                titleView.setTextColor(Color.parseColor("#FF3D3D"));
                titleView.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
                selectedTab = titleView;
                this.tabSelectListener.setSelected(i, true);
            } else /** 没选中的item */ {
                titleView.setBackgroundColor(Color.TRANSPARENT);
                titleView.setTextColor(Color.parseColor("#22293E"));
            }

            titleView.setText(tabSelectListener.getTitle(i));

            // The loop index is copied into a final local so the click handler keeps this tab's
            // position.
            final int index = i;
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SelectTabLayout.class);
                    // A click on the tab that is already selected does nothing, so the listener is
                    // not told again.
                    if (selectedTab == titleView) {
                        return;
                    }

                    if (selectedTab != null) {
                        selectedTab.setBackgroundColor(Color.TRANSPARENT);
                        selectedTab.setTextColor(Color.parseColor("#22293E"));
                    }
                    selectedTab = titleView;
                    selectedTab.setTextColor(Color.parseColor("#FF3D3D"));
                    selectedTab.setBackgroundResource(R.drawable.shape_classify_title_item_bg);

                    if (tabSelectListener != null) {
                        // Clicks pass false as the second argument, while rebuildTabs passes true.
                        tabSelectListener.setSelected(index, false);
                        scrollToTab(tabView);
                    }

                }
            });

            this.tabContainer.addView(tabView);
        }

        // When no entry is selected, the first tab is highlighted and index 0 is reported to the
        // listener.
        if (selectedTab == null && firstTab != null) {
            firstTab.setTextColor(Color.parseColor("#FF3D3D"));
            firstTab.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
            selectedTab = firstTab;
            if (tabSelectListener != null){
                tabSelectListener.setSelected(0, true);
            }
        }

        // Widths are still zero before layout, so the first scroll waits for a pre-draw pass. The
        // listener removes itself so it runs once, and returning true lets that frame draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scrollToTab(selectedTab);
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
        rebuildTabs();
    }

    //把选中的TAB滚动到显示区
    private void scrollToTab(View tabView) {
        if (tabView == null) {
            return;
        }

        // A tab that has not been laid out yet has width 0 and is skipped.
        if (tabView.getWidth() <= 0) {
            return;
        }

        int scrollX = 0;
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        int xInScreen = location[0];
        // Example with screenWidth 1080: a tab at x 1200 with width 150 scrolls by 1200 - 1080 +
        // 150 = 270. A tab at x 1000 with width 150, which is cut at the right edge, scrolls by
        // its width of 150. A tab fully on screen, or to the left of it, does not scroll.
        if (xInScreen > screenWidth) {
            scrollX = xInScreen - screenWidth + tabView.getWidth();
        } else if (xInScreen + tabView.getWidth() > screenWidth) {
            scrollX = tabView.getWidth();
        }
        smoothScrollBy(scrollX, 0);
    }
}
