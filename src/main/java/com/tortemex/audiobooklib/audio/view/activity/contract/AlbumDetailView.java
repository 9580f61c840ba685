/*
 * The calls AlbumDetailPresenter makes on the album page: the start of a request, the book, the
 * empty page and the buy action. Failures arrive through onFailure(tag, code, desc), which comes
 * from the base view.
 */
package com.tortemex.audiobooklib.audio.view.activity.contract;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.BaseView;

/**
 * The album page as AlbumDetailPresenter reports to it; the player and download hooks it also
 * offers are optional.
 */
public interface AlbumDetailView extends BaseView {

    /**
     * Receives the request tag, API_GET_BOOK for the detail request.
     */
    void onRequestStart(String action);

    void showBookDetail(BookIBean book);

    void showNoBookEmpty();

    /** A chapter action (BookConstants.BUY_ACTION: buy it) the page runs. */
    void onPlayAction(int action, boolean outChange, BookIBean book, BookDirectoryBean chapter, int position);

    /**
     * Each default does nothing, so a page implements only the hooks it uses.
     */
    default void onSubscribeChanged(boolean subscribe, boolean changed) {
    }

    default void onPlayerUpdate() {
    }

    default void onDownloadUpdate(String bookId, String chapterId, String status, int progress, int total) {
    }

    default void onBufferChanged(int percent) {
    }
}
