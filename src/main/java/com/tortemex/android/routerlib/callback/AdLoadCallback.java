/*
 * Two-outcome listener: success without data, or failure with a message.
 */
package com.tortemex.android.routerlib.callback;

/** The outcome of a banner ad load. */
public interface AdLoadCallback {

    void onAdLoaded();

    void onAdFailed(String msg);
}
