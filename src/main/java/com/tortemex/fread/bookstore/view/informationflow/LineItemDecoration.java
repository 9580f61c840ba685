/*
 * Reserves room below each row for the drawable's height and paints the line into that gap.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the drawable as a line under every row, inset by the given pixels on both sides.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int inset;
    private final Drawable line;

    public LineItemDecoration(Context context, int inset, int drawableRes) {
        this.inset = inset;
        this.line = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, equal to the drawable's intrinsic height, so the line
        // gets its own gap below the row.
        outRect.set(0, 0, 0, line.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width less the inset on each side: a width of 1080, no
        // padding and an inset of 30 give x from 30 to 1050.
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Drawn from each visible child's bottom edge, which is where the reserved gap starts.
            int top = parent.getChildAt(i).getBottom();
            line.setBounds(left, top, right, top + line.getIntrinsicHeight());
            line.draw(c);
        }
    }
}
