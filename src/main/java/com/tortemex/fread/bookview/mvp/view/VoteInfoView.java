/*
 * Extends the shared page callbacks with one method, onEmpty, which receives the VoteBean itself.
 */
package com.tortemex.fread.bookview.mvp.view;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.mvp.BaseView;

/** The view of VoteInfoPresenter: the page callbacks, plus onEmpty for an answer without vote info. */
public interface VoteInfoView extends BaseView {

    void onEmpty(VoteBean voteBean);
}
