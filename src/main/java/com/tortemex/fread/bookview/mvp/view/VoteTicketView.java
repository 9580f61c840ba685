package com.tortemex.fread.bookview.mvp.view;

import com.tortemex.mvp.BaseView;

/** The view of VoteTicketPresenter: the page callbacks, tagged ACTION_POST_VOTE_TICKET. */
public interface VoteTicketView extends BaseView {
}
