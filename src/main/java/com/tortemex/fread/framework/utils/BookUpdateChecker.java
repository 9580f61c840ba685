/*
 * Fetches chapter-count updates for a list of shelf books, caches them, and uses them to show a
 * new-chapter badge and to write higher chapter totals into the local bookshelf database.
 * fetchUpdates must succeed before the other public methods do anything. Until its success
 * callback fills updateInfos and sets loaded, updateBadge and syncChapterCount return immediately.
 * Each lookup matches a book to a cached entry by id plus a pairing of type codes.
 */
package com.tortemex.fread.framework.utils;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.db.BookShelfDao;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.network.request.BookUpdateRequest;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateChecker {

    /**
     * Replaced wholesale on each successful fetch and read by findMatchingUpdate.
     */
    private List<BookUpdateInfo> updateInfos = new ArrayList<>();
    /**
     * Set after the first successful response and never reset, so a later failed fetch keeps
     * serving the earlier results.
     */
    private boolean loaded;

    public void fetchUpdates(AppCompatActivity activity, List<BookInfo> bookList, RefreshCallback callback) {
        LogUtils.log();
        // A null or empty list sends no request and never invokes the callback.
        if (bookList == null || bookList.isEmpty()) {
            return;
        }
        LogUtils.log();
        new BookUpdateRequest(activity, bookList, new DataCallback() {
            @Override
            public void success(Object data) {

                LogUtils.log();
                LogUtils.log(data);

                // Clearing before addAll replaces the previous results rather than merging them.
                updateInfos.clear();
                updateInfos.addAll((List<BookUpdateInfo>) data);
                loaded = true;
                callback.onRefresh();
            }

            @Override
            public void fail(String errorMsg) {
                // Failure only logs: the cache, loaded and the callback are left untouched.
                LogUtils.log("errorMsg:" + errorMsg);
            }
        });
    }

    public void updateBadge(BookInfo book, View badgeView) {
        if (!loaded) return;

        BookUpdateInfo matched = findMatchingUpdate(book);
        // Example: a cached total of 120 against a book holding 118 shows the badge. Equal totals,
        // or no matching entry, hide it.
        boolean hasNewChapters = matched != null && matched.getChapterTotalNum() > book.getChapterTotalSize();

        if (hasNewChapters) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void syncChapterCount(BookInfo book, int bookType, UpdateCallback callback) {
        LogUtils.log();
        if (!loaded) return;

        BookUpdateInfo matched = findMatchingUpdate(book);
        if (matched != null) {
            LogUtils.log();

            // Type 0 notifies the callback both when no stored book exists and when a higher total
            // is written back. Type 1 uses the comic table, and any other type uses the book
            // table; neither of those two notifies the callback.
            if (bookType == 0) {
                LogUtils.log();

                BookInfo localBook = new BookShelfDao().queryBook(book.getBookId());
                if (localBook == null) {
                    LogUtils.log();
                    if (callback != null) callback.onUpdate();
                }

                if (localBook != null && matched.getChapterTotalNum() > localBook.getChapterTotalSize()) {
                    localBook.setChapterTotalSize(matched.getChapterTotalNum());
                    new BookShelfDao().updateBook(localBook, true);
                    LogUtils.log();
                    if (callback != null) callback.onUpdate();
                }
            } else if (bookType == 1) {
                ComicInfo localComic = new BookShelfDao().queryComic(book.getBookId());
                if (localComic != null && matched.getChapterTotalNum() > localComic.getChapterTotalSize()) {
                    localComic.setChapterTotalSize(matched.getChapterTotalNum());
                    new BookShelfDao().updateComic(localComic, true);
                }
            } else {
                LogUtils.log();
                BookInfo localBook = new BookShelfDao().queryBook(book.getBookId());
                if (localBook != null && matched.getChapterTotalNum() > localBook.getChapterTotalSize()) {
                    localBook.setChapterTotalSize(matched.getChapterTotalNum());
                    new BookShelfDao().updateBook(localBook, true);
                }
            }

            // The in-memory book always takes the server total, even when no stored record was
            // written.
            book.setChapterTotalSize(matched.getChapterTotalNum());
        }
    }

    /**
     * Returns the first cached entry with the same book id whose type pairs with the book's: book
     * 0 with entry 2, 1 with 1, and 2 with 3. Any other book type never matches.
     */
    private BookUpdateInfo findMatchingUpdate(BookInfo book) {
        if (updateInfos == null || updateInfos.isEmpty()) return null;

        for (BookUpdateInfo info : updateInfos) {
            // Calls equals on the entry's id, so cached entries need a non-null book id.
            if (!info.getBookId().equals(book.getBookId())) continue;

            boolean textBookMatch = book.getType() == 0 && info.getType() == 2;
            boolean audioBookMatch = book.getType() == 1 && info.getType() == 1;
            boolean comicMatch = book.getType() == 2 && info.getType() == 3;

            if (textBookMatch || audioBookMatch || comicMatch) {
                return info;
            }
        }
        return null;
    }

    public interface RefreshCallback {
        void onRefresh();
    }

    public interface UpdateCallback {
        void onUpdate();
    }
}
