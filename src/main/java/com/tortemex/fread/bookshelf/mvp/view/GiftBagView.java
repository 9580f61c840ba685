package com.tortemex.fread.bookshelf.mvp.view;

import com.tortemex.mvp.BaseView;

/** The view of GiftBagPresenter: the gift bag arrives as a GiftInfo under "ACTION_GET_GIFT_BAG_INFO". */
public interface GiftBagView extends BaseView {
}
