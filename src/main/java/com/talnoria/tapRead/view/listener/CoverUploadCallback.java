/*
 * Reports one cover upload in order: start, then success or failure, then finish.
 */
package com.talnoria.tapRead.view.listener;

/**
 * The steps of one cover upload.
 */
public interface CoverUploadCallback {

    void onUploadSuccess(String url);

    void onUploadFailed();

    void onUploadStart(String url);

    void onUploadFinish(String url);
}
