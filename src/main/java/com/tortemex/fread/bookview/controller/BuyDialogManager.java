/*
 * Fetches a book's batch purchase list and shows one of three dialogs from the result:
 * BookBuyDialog2 when the parsed BookInfo reports isBuyBook, BookBuyDialog otherwise, or
 * DirectDownloadDialog when the request fails. Each dialog kind has its own field, and that field
 * gets a new instance on every show after any copy still showing is dismissed. A single
 * DismissCallback, set through setCallback, is told when either buy dialog closes or when the
 * request fails. refreshUserInfo later pushes new account data into whichever buy dialog is ready.
 */
package com.tortemex.fread.bookview.controller;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request.BatchListRequest;
import com.tortemex.fread.bookview.view.dialog.BookBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BookBuyDialog2;
import com.tortemex.fread.bookview.view.dialog.DirectDownloadDialog;
import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：
 * 购买对话框
 */
public class BuyDialogManager {

    /**
     * Created on the branch where isBuyBook is false, and set back to null after a confirm.
     */
    private BookBuyDialog bookBuyDialog;

    /**
     * Created on the isBuyBook branch of showBatchDialog, and checked before bookBuyDialog in
     * refreshUserInfo.
     */
    private BookBuyDialog2 monthlyDialog;

    /**
     * Null until the first request failure or showDownloadDialog call; each instance is released
     * in its own dismiss listener.
     */
    private DirectDownloadDialog downloadDialog;

    /**
     * Holds one listener only: a later setCallback replaces the earlier one, and null means no one
     * is told.
     */
    private DismissCallback callback;

    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * Runs asynchronously: the request is sent here and a dialog appears only in its callback, so
     * nothing is on screen when this returns. dbean supplies the book id and the last chapter
     * index sent with the request.
     */
    public void showBatchDialog(final int type, final int exitType, boolean abtest
            , final AppCompatActivity activity, final DownloadBean dbean) {
        int lastChapterIndex = dbean.getLastChapterIndex();
        new BatchListRequest(activity, dbean.getBookId(), lastChapterIndex,
                new DataCallback() {
                    @Override
                    public void success(Object data) {
                        BatchListInfo info = (BatchListInfo) data;
                        // A null result, or one without book info, shows nothing and does not fire
                        // the callback.
                        if (info != null
                                && info.getBookInfo() != null) {

                            // type and exitType are not part of the response, so they are stamped
                            // onto the parsed info before either dialog binds it.
                            info.setType(type);
                            info.setExit_type(exitType);

                            if (info.getBookInfo().isBuyBook()) {
                                // Dismissing the old dialog runs its dismiss listener, so the
                                // callback can fire for the dialog being replaced.
                                if (monthlyDialog != null && monthlyDialog.isShowing()) {
                                    monthlyDialog.dismiss();
                                }
                                monthlyDialog = new BookBuyDialog2(activity);
                                monthlyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (callback != null) {
                                            callback.onDismissed();
                                        }
                                        // Teardown happens in the dismiss listener, so it runs
                                        // whether the user closes the dialog or a later
                                        // replacement dismisses it.
                                        EventBus.getDefault().unregister(monthlyDialog);
                                        monthlyDialog.release();
                                    }
                                });
                                monthlyDialog.bindData(info, dbean, null, type
                                        , info.getAccountInfo());
                            } else {
                                if (bookBuyDialog != null && bookBuyDialog.isShowing()) {
                                    bookBuyDialog.dismiss();
                                }
                                bookBuyDialog = new BookBuyDialog(activity);
                                bookBuyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (callback != null) {
                                            callback.onDismissed();
                                        }
                                    }
                                });
                                bookBuyDialog.setActionListener(new BookBuyDialog.ActionListener() {
                                    @Override
                                    public boolean onConfirm() {
                                        // Confirm releases and dismisses the dialog and clears the
                                        // field, so refreshUserInfo passes over it afterwards;
                                        // cancel only dismisses and keeps the reference.
                                        bookBuyDialog.release();
                                        if (bookBuyDialog != null) {
                                            bookBuyDialog.dismiss();
                                        }
                                        bookBuyDialog = null;
                                        return true;
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (bookBuyDialog != null) {
                                            bookBuyDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                                bookBuyDialog.bindData(info, dbean);
                            }
                        }
                    }

                    @Override
                    public void fail(String errorMsg) {
                        // A failure notifies the callback before any dialog is built, then falls
                        // back to a download dialog for the same book.
                        LogUtils.log("fail errorMsg:" + errorMsg);
                        if (callback != null) {
                            callback.onDismissed();
                        }
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        downloadDialog = new DirectDownloadDialog(activity);
                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                downloadDialog.release();
                            }
                        });
                        // The first flag is true here and false in showDownloadDialog; open and
                        // refresh are both false, and no bottom-click listener is set on this
                        // path.
                        downloadDialog.showDownload(dbean, true, false, false);
                    }
                });
    }

    /**
     * Shares the downloadDialog field with the batch failure path, so either call replaces a dialog
     * the other one left showing.
     */
    public void showDownloadDialog(AppCompatActivity activity
            , final DownloadBean downloadBean
            , boolean needOpen, boolean needRefresh
            , DirectDownloadDialog.OnBottomClickListener listener) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = new DirectDownloadDialog(activity);
        downloadDialog.setOnBottomClickListener(listener);
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadDialog.release();
            }
        });
        downloadDialog.showDownload(downloadBean, false, needOpen, needRefresh);
    }

    /**
     * Each getter returns the current field, which is null until that dialog has been shown once
     * and, for bookBuyDialog, again after a confirm.
     */
    public BookBuyDialog getBookBuyDialog() {
        return bookBuyDialog;
    }

    public BookBuyDialog2 getMonthlyDialog() {
        return monthlyDialog;
    }

    public DirectDownloadDialog getDownloadDialog() {
        return downloadDialog;
    }

    /**
     * Refreshes one dialog at most: monthlyDialog wins when it is ready, and bookBuyDialog is used
     * only if monthlyDialog is null or not ready. If neither is ready, the update is dropped.
     */
    public void refreshUserInfo(UserInfo userInfo, boolean isMonthly) {
        if (monthlyDialog != null && monthlyDialog.isReady()) {
            monthlyDialog.refreshUserInfo(userInfo, isMonthly);
        } else if (bookBuyDialog != null && bookBuyDialog.isReady()) {
            bookBuyDialog.refreshUserInfo(userInfo, isMonthly);
        }
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * Same effect as setCallback(null): later dismissals and failures notify no one.
     */
    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }
}
