// Stand-in for Alibaba's feedback SDK, a service that cannot be had here: only the members this app calls.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

/**
 * The feedback service. Its pages and its inbox are out of reach here: no reply is ever waiting,
 * and the feedback page does not open.
 */
public class FeedbackAPI {

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }

    /** The name the next feedback is sent under. */
    public static void setUserNick(String nick) {
    }

    public static void openFeedbackActivity() {
    }
}
