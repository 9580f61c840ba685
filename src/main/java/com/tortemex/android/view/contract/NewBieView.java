/*
 * Callbacks NewBiePresenter makes into its view; requestMsg carries the presenter's request tag,
 * and success passes the raw reply object.
 */
package com.tortemex.android.view.contract;

/** The view of NewBiePresenter: the home screen. */
public interface NewBieView {

    /** The presenter is attached: the view decides whether the newbie guide is due. */
    void showNewBieGuide();

    void onNewBieApiSuccess(String requestMsg, Object obj);

    void onNewBieApiFail(String requestMsg, int code, String msg);

    /** The newbie offer wants the guest to accept it by signing in. */
    void showAgreementDialog();
}
