/*
 * Connects ShareInfoTask to a ShareView. getShareInfo starts the task against the attached page
 * and relays the result back under one action key. Each callback checks isViewAttached again,
 * because the page may detach while the request is running.
 */
package com.tortemex.fread.commonlib.mvp.presenter;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.commonlib.mvp.view.ShareView;
import com.tortemex.fread.commonlib.task.common.ShareInfoTask;
import com.tortemex.mvp.BasePresenter;

/**
 * Asks the server what a share of a book (type 0) or an album (type 2) shows, and hands it to the
 * page as "ACTION_SHARE".
 */
public class SharePresenter extends BasePresenter<ShareView> {

    private static final String ACTION = "ACTION_SHARE";

    public SharePresenter(ShareView view) {
    }

    public void getShareInfo(int type, String id) {
        // Returns before any request starts when no view is attached, since the view itself is
        // what the task receives as its activity.
        if (!isViewAttached()) {
            return;
        }
        // The view must also be an AppCompatActivity; any other ShareView fails at this cast. type
        // is sent as text, for example 2 becomes "2".
        new ShareInfoTask((AppCompatActivity) getView(), id, String.valueOf(type), new DataCallback() {
            @Override
            public void success(Object data) {
                if (isViewAttached()) {
                    // A null result is passed on as null rather than wrapped; any other result is
                    // cast to ShareInfo.
                    getView().onSuccess(ACTION, data == null ? null : new ShareEntity((ShareInfo) data));
                }
            }

            @Override
            public void fail(String msg) {
                if (isViewAttached()) {
                    // Every failure reports the code -1; only the message differs.
                    getView().onFailure(ACTION, -1, msg);
                }
            }
        });
    }
}
