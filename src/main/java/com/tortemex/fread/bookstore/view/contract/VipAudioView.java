/*
 * Callbacks from the VIP audiobook presenter: one page of books, or a failure with its code and
 * message.
 */
package com.tortemex.fread.bookstore.view.contract;

import java.util.List;

/**
 * The VIP audiobook page as its presenter sees it; each call carries the request's action.
 */
public interface VipAudioView {

    void showList(String action, List list);

    void showError(String action, int code, String msg);
}
