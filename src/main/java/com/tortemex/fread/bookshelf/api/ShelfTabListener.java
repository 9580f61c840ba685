/*
 * Receives tab switches by index; the shelf's empty prompt sends 1.
 */
package com.tortemex.fread.bookshelf.api;

/** The home screen's tab switch, which the shelf calls to move to another tab. */
public interface ShelfTabListener {

    void onTabSelected(int index);
}
