/*
 * Empty default bodies let a profile page implement this interface without writing the loading and
 * completion callbacks. The @Override marks show that those two come from BaseView, while the last
 * three hooks are declared here.
 */
package com.tortemex.fread.commonlib.mvp.view;

import com.tortemex.mvp.BaseView;

/**
 * A page that refreshes the user profile through UserInfoPresenter. Only the result and the
 * failure are required; the other callbacks are optional hooks of the page.
 */
public interface UserInfoView extends BaseView {

    @Override
    default void onLoading(String action, boolean show) {
    }

    @Override
    default void onComplete(String action) {
    }

    default void onRefresh() {
    }

    default void onMessage(String action, String info1, String info2, int value1, int value2) {
    }

    default void onStatusChanged(int status) {
    }
}
