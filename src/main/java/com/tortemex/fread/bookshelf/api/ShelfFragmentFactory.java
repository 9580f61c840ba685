/*
 * Creates a new shelf fragment that already holds the given tab listener, which may be null.
 */
package com.tortemex.fread.bookshelf.api;

import com.tortemex.fread.bookshelf.view.FYShelfFragment;

/** Makes the shelf tab for the home screen. */
public class ShelfFragmentFactory {

    public static FYShelfFragment create(ShelfTabListener listener) {
        FYShelfFragment fragment = new FYShelfFragment();
        fragment.setTabListener(listener);
        return fragment;
    }
}
