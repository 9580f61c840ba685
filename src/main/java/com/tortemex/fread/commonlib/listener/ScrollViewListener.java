/*
 * Lets a listener follow scrolling through one call that passes the new offsets before the old
 * ones.
 */
package com.tortemex.fread.commonlib.listener;

/** Told each time an ObservableScrollView scrolls: the new and the old scroll offsets. */
public interface ScrollViewListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
