package com.tortemex.fread.commonlib.mvp.view;

import com.tortemex.mvp.BaseView;

/**
 * A page that shares through SharePresenter: it gets the share as "ACTION_SHARE".
 */
public interface ShareView extends BaseView {
}
