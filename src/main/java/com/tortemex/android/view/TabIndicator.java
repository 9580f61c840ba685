/*
 * Turns a container's children into tabs. A click on a child selects it by index and then notifies
 * the listener. Selection is shown through each view's selected state, so exactly one child is
 * selected when the position is in range.
 */
package com.tortemex.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.tortemex.android.R;

/**
 * The home screen's bottom bar: the children of root are the tabs, in page order; the current one
 * is selected. The red dot (R.id.home_tab_red_point) sits on the Me tab.
 */
public class TabIndicator {

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }

    private final ViewGroup root;
    private final View redPoint;

    public TabIndicator(View root, final OnTabClickListener listener) {
        this.root = (ViewGroup) root;
        this.redPoint = root.findViewById(R.id.home_tab_red_point);
        // Positions are fixed at construction: children added later get no click handler, and a
        // tab's index is its child order at this moment.
        for (int i = 0; i < this.root.getChildCount(); i++) {
            final int position = i;
            this.root.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    // Selection changes before the listener runs, so the listener already sees the
                    // new tab selected; the listener may be null.
                    if (listener != null) listener.onTabClick(v, position);
                }
            });
        }
    }

    public void setCurrentTab(int position) {
        for (int i = 0; i < root.getChildCount(); i++) {
            // A position outside 0..childCount-1, such as -1, deselects every tab.
            root.getChildAt(i).setSelected(i == position);
        }
    }

    public void setRedPointVisible(boolean visible) {
        redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
