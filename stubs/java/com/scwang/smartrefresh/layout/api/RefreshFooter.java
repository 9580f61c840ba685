// Stand-in for SmartRefreshLayout 1.x, which no registry serves: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** @return true if the footer shows the "no more data" state itself */
    boolean setNoMoreData(boolean noMoreData);
}
