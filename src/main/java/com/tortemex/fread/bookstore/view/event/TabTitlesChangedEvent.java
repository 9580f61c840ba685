package com.tortemex.fread.bookstore.view.event;

/** Posted once the store's channel titles are saved under the pref "key_b_store_titles". */
public class TabTitlesChangedEvent {
}
