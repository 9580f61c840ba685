package com.tortemex.fread.commonlib.external;

/** What the home screen restores when it comes back from a book: the open-book overlay and the tab to show. */
public class BookOpenState {

    /** True while a book opened from the shelf (behind OpenBookView.current) is open. */
    public static boolean hasOpenBook;

    /** The tab to select on return: -1 none, 0 shelf, 1 store. */
    public static int pendingTab = -1;
}
