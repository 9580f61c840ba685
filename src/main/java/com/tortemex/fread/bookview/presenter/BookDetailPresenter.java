/*
 * Loads a book's detail for a BookDetailView. loadBookDetail creates a BookDetailRequest for the
 * id and runs it under the lifecycle provider given at construction. It relays success, failure
 * and completion to the view under the action key "API_GET_BOOK_DETAIL_DATE". Each relay is
 * skipped when no view is attached, so a response that arrives after detaching is dropped.
 */
package com.tortemex.fread.bookview.presenter;

import android.content.Context;

import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.api.BookDetailRequest;
import com.tortemex.fread.bookview.mvp.view.BookDetailView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class BookDetailPresenter extends BasePresenter<BookDetailView> {

    private LifecycleProvider lifecycleProvider;

    private BookDetailRequest detailRequest;

    public BookDetailPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadBookDetail(Context context, String bookId) {
        // Each call replaces detailRequest, so the field only ever holds the latest request.
        detailRequest = new BookDetailRequest(bookId);
        detailRequest.requestDetail(lifecycleProvider, new HttpResultParser<BookDetailInfo>() {
            @Override
            public void onSuccess(BookDetailInfo detailInfo) {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().onSuccess("API_GET_BOOK_DETAIL_DATE", detailInfo);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The code and message are logged even when no view is attached to receive them.
                LogUtils.debug("code:" + code);
                LogUtils.debug("desc:" + msg);
                if (isViewAttached()) {
                    getView().onFailure("API_GET_BOOK_DETAIL_DATE", code, msg);
                }
            }

            @Override
            public void onComplete() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().onComplete("API_GET_BOOK_DETAIL_DATE");
                }
            }
        });
    }

}
