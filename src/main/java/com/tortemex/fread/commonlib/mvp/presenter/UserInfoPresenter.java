/*
 * Runs UserInfoTask for the stored activity and forwards the outcome to the attached UserInfoView
 * under one action key, wrapping a successful UserInfo in a UserInfoBean. Attachment is checked
 * only inside the callbacks, so the request always starts, and its result is dropped if the page
 * has gone in the meantime.
 */
package com.tortemex.fread.commonlib.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.mvp.view.UserInfoView;
import com.tortemex.fread.commonlib.task.user.UserInfoTask;
import com.tortemex.mvp.BasePresenter;

/**
 * Refreshes the logged-in user's profile (UserInfoTask stores it, or forgets the user on 152) and
 * hands it to the page as "ACTION_POST_UPDATE_USERINFO".
 */
public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    private static final String ACTION = "ACTION_POST_UPDATE_USERINFO";

    /** The page whose lifecycle the request follows; it is also the presenter's view. */
    private final Activity activity;

    public UserInfoPresenter(Activity activity) {
        this.activity = activity;
    }

    public void updateUserInfo(Context context) {
        // The task is built with the stored activity; the context argument passed to this method
        // is not used.
        new UserInfoTask(activity, new DataCallback() {
            @Override
            public void success(Object data) {
                if (isViewAttached()) {
                    // The success data is cast to UserInfo, so the task must deliver that type.
                    getView().onSuccess(ACTION, new UserInfoBean((UserInfo) data));
                }
            }

            @Override
            public void fail(String msg) {
                if (isViewAttached()) {
                    // Every failure is reported with code -1; only the message varies.
                    getView().onFailure(ACTION, -1, msg);
                }
            }
        });
    }
}
