/*
 * Static helpers for opening books in the reader, saving and querying shelf rows, deleting a
 * book's stored data, and showing reward, comment, reply and share dialogs. Shelf access goes
 * through a new BookShelfDao on each call. Chapter files live under CommonUtils.getRootPath() plus
 * "/fread/books/<bookId>". Reader launches post a PauseMusicEvent and start BookViewActivity with
 * a bundle under the "BookActivity" extra. Comment, reply and reward helpers first call
 * ApiConfig.checkLogin and do nothing when it returns false.
 */
package com.tortemex.fread.bookview.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.fread.bookview.router.BookRouter;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.commonlib.db.BookChapterDao;
import com.tortemex.fread.commonlib.db.BookDirectoryDao;
import com.tortemex.fread.commonlib.db.BookShelfDao;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.task.common.RewardInfoTask;
import com.tortemex.fread.commonlib.task.common.ShareInfoTask;
import com.tortemex.fread.commonlib.view.other.CommentDialog;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BookActions {

    public static void bindDownloadListener(String bookId, DownloadManager.DownloadListener downloadListener) {
        DownloadManager.addListener(bookId, downloadListener);
    }

    /**
     * Builds one chapter's file path. For bookId "b1" and chapterIndex 3 it returns root +
     * "/fread/books/b1/b1_3.ifz", which sits inside the folder that deleteBookFiles removes.
     */
    public static String getBookFilePath(String bookId, int chapterIndex) {
        return CommonUtils.getRootPath() + "/fread/books/" + bookId + "/" + bookId + "_" + chapterIndex + ".ifz";
    }

    public static void openBook(Context context, String bookId) {
        EventBus.getDefault().post(new PauseMusicEvent());
        // openBookAtChapter posts its own PauseMusicEvent as well, so each openBook call posts the
        // event twice before opening chapter 0.
        openBookAtChapter(context, bookId, 0);
    }

    public static void openBookAtChapter(Context context, String bookId, int chapterIndex) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        // The keys "bookId" and "chapterNum", plus "offset" in openBookAtOffset, travel inside the
        // single "BookActivity" bundle extra rather than as top-level intent extras.
        bundle.putInt("chapterNum", chapterIndex);
        Intent intent = new Intent();
        intent.putExtra("BookActivity", bundle);
        intent.setClass(context, BookViewActivity.class);
        context.startActivity(intent);
    }

    public static void openBookAtOffset(Context context, String bookId, int chapterIndex, int offset) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterIndex);
        bundle.putInt("offset", offset);
        Intent intent = new Intent();
        intent.putExtra("BookActivity", bundle);
        intent.setClass(context, BookViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shelf and recommended books go through the same insertBooks call. This one passes isShelf
     * as its second argument; saveRecommendBooks passes false.
     */
    public static void saveBooks(List<BookInfo> books, boolean isShelf) {
        new BookShelfDao().insertBooks(books, isShelf);
    }

    public static void saveRecommendBooks(List<BookInfo> books) {
        new BookShelfDao().insertBooks(books, false);
    }

    public static void saveChapterIndex(String bookId, int chapterIndex) {
        // Only the chapter index is written for the book; updateRecommendHistory uses this to
        // reset it to 0.
        new BookShelfDao().updateBook(bookId, chapterIndex);
    }

    public static void deleteBook(String bookId) {
        new BookShelfDao().deleteBook(bookId);
    }

    public static BookInfo getBook(String bookId) {
        return new BookShelfDao().queryBook(bookId);
    }

    public static List<BookInfo> getShelfBooks() {
        return new BookShelfDao().queryAllBooks();
    }

    /**
     * Opens through BookRouter with the application context and the same "bookId" and "chapterNum"
     * keys as the reader launches, but posts no PauseMusicEvent.
     */
    public static void showBookFragment(FragmentManager fm, String id, int num) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", id);
        bundle.putInt("chapterNum", num);
        BookRouter.openBook(AppContext.context, bundle);
    }

    public static void deleteBookFiles(String id) {
        // Chapter rows are deleted first, then directory rows, then the book folder. If any step
        // throws, the exception is printed and the later steps are skipped, leaving their data in
        // place.
        try {
            new BookChapterDao().deleteByBookId(id);
            new BookDirectoryDao().deleteByBookId(id);
            FileUtils.deleteFile(CommonUtils.getRootPath() + "/fread/books/" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchReward(final AppCompatActivity activity, String bookId, final RewardCallback callback) {
        // Without a login nothing runs and the callback is never called.
        if (ApiConfig.checkLogin(activity)) {
            new RewardInfoTask(activity, bookId, new DataCallback() {
                @Override
                public void success(Object result) {
                    // A null result is dropped silently. Only a non-null result is cast to
                    // RewardInfo and passed on, while a failure shows its message as a toast.
                    if (result != null) {
                        callback.onReward((RewardInfo) result);
                    }
                }

                @Override
                public void fail(String msg) {
                    CommonUtils.showToast(msg, false);
                }
            });
        }
    }

    public static void showRewardDialog(AppCompatActivity activity, RewardInfo info, String bookId, boolean isConfig, int chapterNum, boolean isVote) {
        new RewardDialog(activity, info, bookId, isConfig, chapterNum, isVote);
    }

    public static void showCommentDialog(AppCompatActivity activity, String bookId) {
        if (ApiConfig.checkLogin(activity)) {
            // The comment variants pass 0 with an empty string and the book id. The reply variants
            // below pass 1 with the comment id and an empty book id.
            new CommentDialog(activity, 0, "", bookId);
        }
    }

    public static void showCommentDialogWithCallback(AppCompatActivity activity, String bookId, CommentDialog.Callback callback) {
        if (ApiConfig.checkLogin(activity)) {
            new CommentDialog(activity, 0, "", bookId, callback);
        }
    }

    public static void showReplyDialog(AppCompatActivity activity, String commentId) {
        if (ApiConfig.checkLogin(activity)) {
            new CommentDialog(activity, 1, commentId, "");
        }
    }

    public static void showReplyDialogWithCallback(AppCompatActivity activity, String commentId, CommentDialog.Callback callback) {
        if (ApiConfig.checkLogin(activity)) {
            new CommentDialog(activity, 1, commentId, "", callback);
        }
    }

    public static void shareBook(final AppCompatActivity activity, String bookId) {
        // Unlike the comment helpers, this runs without a login check, and a failed share lookup
        // is ignored with no message.
        new ShareInfoTask(activity, bookId, new DataCallback() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    new ShareDialog(activity, (ShareInfo) result);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * Receives the reward info fetched by fetchReward; it is called only for a non-null result.
     */
    public interface RewardCallback {
        void onReward(RewardInfo info);
    }

}
