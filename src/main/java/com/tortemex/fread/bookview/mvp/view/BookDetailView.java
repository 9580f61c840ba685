package com.tortemex.fread.bookview.mvp.view;

import com.tortemex.mvp.BaseView;

/** The view of the reader part's BookDetailPresenter: the page callbacks. */
public interface BookDetailView extends BaseView {
}
