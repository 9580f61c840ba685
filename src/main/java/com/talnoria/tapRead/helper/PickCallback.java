/*
 * Reports a pick either as a saved file's path or as an error message.
 */
package com.talnoria.tapRead.helper;

/**
 * The outcome of one picture pick: the saved file's path (cropped tells whether it was cropped),
 * or the message of why there is none.
 */
public interface PickCallback {

    void onPicked(String path, boolean cropped);

    void onError(String msg);
}
