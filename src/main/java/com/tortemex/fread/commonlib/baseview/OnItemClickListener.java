package com.tortemex.fread.commonlib.baseview;

import android.view.View;

/** Told when a row of a {@link BaseRefreshLayoutRecyclerViewAdapter} is tapped. */
public interface OnItemClickListener {

    /** view is the row, object its item and pos its adapter position. */
    void onItemClick(View view, Object object, int pos);
}
