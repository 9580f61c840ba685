/*
 * Caches each child view in a SparseArray keyed by its id, so getView searches the row's tree only
 * on the first request for an id; every setter goes through getView.
 */
package com.tortemex.fread.commonlib.baseview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** A RecyclerView row that finds its child views by id once and sets them by id. */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    /** The child view with this id (or the row itself), or null when there is none. */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.getId() == viewId ? itemView : itemView.findViewById(viewId);
            // A failed lookup is not cached, so an id missing from the row is searched again on
            // each call.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    /**
     * The id must name a TextView in the row; otherwise the cast or the null view throws.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    /** Shows the view, or takes it out of the layout (GONE). */
    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
