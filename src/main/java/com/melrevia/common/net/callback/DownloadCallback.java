/*
 * Adds byte-count progress to DataCallback's success and fail.
 */
package com.melrevia.common.net.callback;

/** A download's result, with its progress in bytes. */
public interface DownloadCallback extends DataCallback {

    void onProgress(long downloadedSize, long totalSize);
}
