/*
 * One callback for any dialog: type is an int chosen by the caller, and callbackType says whether
 * the dialog ended in success or cancel.
 */
package com.tortemex.fread.commonlib.external;

/**
 * Called back when a dialog of the app is done, with what it ended in.
 */
public interface FYBookCallBack {

    enum FYCallbackType {
        SUCCESS, CANCEL
    }

    void onCallback(Object object, int type, FYCallbackType callbackType);
}
