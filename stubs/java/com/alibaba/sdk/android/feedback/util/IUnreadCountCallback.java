// Stand-in for Alibaba's feedback SDK, a service that cannot be had here: only the members this app calls.
package com.alibaba.sdk.android.feedback.util;

/** The answer to an unread-count query. */
public interface IUnreadCountCallback {

    void onSuccess(int count);

    void onError(int code, String message);
}
