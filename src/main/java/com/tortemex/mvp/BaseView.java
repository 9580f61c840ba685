/*
 * Every callback carries the action string, so one view can tell apart several requests made
 * through the same presenter.
 */
package com.tortemex.mvp;

/** The callbacks a page view gets from its presenter, each tagged with the request's action. */
public interface BaseView {

    void onLoading(String action, boolean show);

    void onSuccess(String action, Object data);

    void onFailure(String action, int code, String msg);

    void onComplete(String action);
}
