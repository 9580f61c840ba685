/*
 * Sends the album-detail request, turns its reply into view calls, and picks which locked chapter
 * a subscribe buys. loadBookDetail reports the start under the API_GET_BOOK tag and posts the book
 * id. Its reply then shows the book, shows the empty page, or reports a failure under the same
 * tag. subscribe gives the album and its chapter list to the player before asking the view to run
 * the buy action, so the player already holds the album when the purchase completes. Every entry
 * point and every reply first checks that a view is attached.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.PlayerClient;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.activity.contract.AlbumDetailView;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpRequest;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;
import java.util.TreeMap;

/**
 * The album page's requests. The app names no address for the album's details; it is
 * /api/audiobook/bookDetail {bookId}, beside the part's other /api/audiobook/ calls.
 */
public class AlbumDetailPresenter extends BasePresenter<AlbumDetailView> {

    /**
     * One tag for the request, onRequestStart and onFailure, so the view can tell which request a
     * report belongs to.
     */
    private static final String API_GET_BOOK = "API_GET_BOOK";

    public AlbumDetailPresenter(AlbumDetailView view) {
    }

    public void loadBookDetail(String bookId, PlayerClient playerClient) {
        if (!isViewAttached()) {
            return;
        }
        // Reported before the request goes out.
        getView().onRequestStart(API_GET_BOOK);
        TreeMap<String, Object> map = new TreeMap<>();
        // A null id is sent as an empty string rather than left out of the map.
        map.put("bookId", bookId == null ? "" : bookId);
        // bindLifecycle casts the view, so the view must also be a LifecycleProvider. The TreeMap
        // keeps the params in key order.
        new HttpRequest.Builder().tag(API_GET_BOOK).post().baseUrl(ApiConfig.getBaseUrl())
                .path("/api/audiobook/bookDetail").commonParams(CommonParams.getCommonParams())
                .params(map).bindLifecycle((LifecycleProvider) getView()).build().execute(new HttpResultParser<BookDetailBean>() {
            @Override
            public void onSuccess(BookDetailBean detail) {
                // Checked again because the reply arrives later, when the view may have gone.
                if (!isViewAttached()) {
                    return;
                }
                // A missing reply or missing book info shows the empty page rather than the
                // failure path.
                if (detail == null || detail.getBookInfo() == null) {
                    getView().showNoBookEmpty();
                    return;
                }
                BookIBean book = detail.getBookInfo();
                // A positive part page size from the extended block overrides the book's own page
                // size. A value of 50 sets pagesize to 50, while 0 or a missing extended block
                // keeps the book's value.
                if (detail.getExtended() != null && detail.getExtended().getPartPageSize() > 0) {
                    book.setPagesize(detail.getExtended().getPartPageSize());
                }
                getView().showBookDetail(book);
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
                if (isViewAttached()) {
                    getView().onFailure(API_GET_BOOK, errCode, errDesc);
                }
            }

            @Override
            public void onError() {
                // Errors go through onFailure with code -1 and an empty description, so the view
                // sees a single failure path.
                onFailure(-1, "");
            }
        });
    }

    /**
     * Subscribing buys the chosen chapter when it is locked, else the first locked one. The album
     * becomes the player's, so the bought chapter plays.
     */
    public void subscribe(BookIBean book, List<BookDirectoryBean> chapters, PlayerClient playerClient, BookDirectoryBean selected) {
        if (!isViewAttached() || book == null || chapters == null) {
            return;
        }
        // -1 means no locked chapter has been found yet.
        int position = -1;
        for (int i = 0; i < chapters.size(); i++) {
            BookDirectoryBean chapter = chapters.get(i);
            boolean locked = chapter.getIsVipChapter() && !chapter.getIsPay();
            // The first locked chapter sets position, and a later locked chapter replaces it only
            // if it is the selected one. With [free, locked A, locked B] and B selected, position
            // goes to 1 and then 2. With the free chapter selected, it stays at 1.
            if (locked && (position < 0 || (selected != null && chapter.getChapterId().equals(selected.getChapterId())))) {
                position = i;
            }
        }
        // With no locked chapter at all, a toast is shown and the player is left as it was.
        if (position < 0) {
            CommonUtils.showToast(R.string.string_subscribe_none, false);
            return;
        }
        // The player takes the album and the list before onPlayAction, so the bought chapter can
        // play from the player's own list.
        playerClient.setCurrentBook(book);
        playerClient.setDirectoryList(chapters);
        getView().onPlayAction(BookConstants.BUY_ACTION, false, book, chapters.get(position), position);
    }
}
