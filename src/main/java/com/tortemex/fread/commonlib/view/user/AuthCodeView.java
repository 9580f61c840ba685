/*
 * Three callbacks for an auth-code request's outcome, each passed the action string of that
 * request.
 */
package com.tortemex.fread.commonlib.view.user;

/** The view of AuthCodePresenter: the outcome of an auth-code request, tagged with its action. */
public interface AuthCodeView {

    void onActionSuccess(String action, String code);

    void onActionFail(String action, int code, String desc);

    void onActionError(String action);
}
