package com.tortemex.fread.bookshelf.mvp.view;

import com.tortemex.mvp.BaseView;

/** The view of RecommendPresenter: the recommendations arrive as a HomeRecommendInfo under "ACTION_RECOMMAND". */
public interface RecommendView extends BaseView {
}
