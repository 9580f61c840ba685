/*
 * Checks the clipboard for a fread link with a book id, clears it, then loads that book's detail
 * through a new BookDetailPresenter attached to an anonymous view. When the detail arrives and the
 * activity is still live, a ClipboardRouterDialog is built with the name and cover, and its click
 * opens the link through WebLauncher. The static pending field is the only strong reference to
 * that view, and it is cleared when the load completes.
 */
package com.tortemex.fread.bookview.router;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.mvp.view.BookDetailView;
import com.tortemex.fread.bookview.presenter.BookDetailPresenter;
import com.tortemex.fread.bookview.view.dialog.ClipboardRouterDialog;
import com.tortemex.fread.commonlib.external.WebLauncher;
import com.tortemex.fread.framework.utils.ClipboardHelper;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * A fread:// book link copied to the clipboard (fread://fyreader?type=bookDetail&id=I): the book's
 * detail is loaded (BookDetailPresenter) and ClipboardRouterDialog asks whether to open it; the
 * clipboard is cleared either way, so the link is asked about once.
 */
public class ClipboardRouter {

    /** The view of the load under way: the presenter holds its view only weakly. */
    private static BookDetailView pending;

    /** True when the clipboard held a book link and its dialog is on its way. */
    public static boolean show(final AppCompatActivity activity) {
        final Uri uri = ClipboardHelper.getFreadUri();
        // A missing activity, no link, or a link without an id ends here before the clipboard is
        // touched, so the link stays for a later call.
        if (activity == null || uri == null || uri.getQueryParameter("id") == null) {
            return false;
        }
        // The clipboard is cleared before the load starts, so a failed load is not retried on the
        // next call.
        ClipboardHelper.clearClipboard();
        final BookDetailPresenter presenter = new BookDetailPresenter(
                activity instanceof LifecycleProvider ? (LifecycleProvider) activity : null);
        pending = new BookDetailView() {
            @Override
            public void onLoading(String action, boolean show) {
            }

            @Override
            public void onSuccess(String action, Object data) {
                BookDetailInfo info = (BookDetailInfo) data;
                // A missing book or a finishing activity shows nothing, because the dialog needs a
                // live window.
                if (info == null || info.getBookInfo() == null || activity.isFinishing()) return;
                new ClipboardRouterDialog(activity, info.getBookInfo().getBookName(), info.getBookInfo().getImageUrl(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebLauncher.launchUrl(activity, uri.toString());
                            }
                        });
            }

            @Override
            public void onFailure(String action, int code, String msg) {
            }

            @Override
            public void onComplete(String action) {
                pending = null;
            }
        };
        presenter.attachView(pending);
        presenter.loadBookDetail(activity, uri.getQueryParameter("id"));
        return true;
    }
}
