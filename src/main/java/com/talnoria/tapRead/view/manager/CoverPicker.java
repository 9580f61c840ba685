/*
 * Uploads a local picture file as a cover and reports progress through a CoverUploadCallback. It
 * reports start with the local path, then success with the uploaded address or failure, and always
 * finish, with the address or null.
 */
package com.talnoria.tapRead.view.manager;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.talnoria.tapRead.request.ImageUploadRequest;
import com.talnoria.tapRead.request.holder.StringHolder;
import com.talnoria.tapRead.view.listener.CoverUploadCallback;

import java.io.File;

/**
 * Uploads a picked picture as a story's cover.
 */
public class CoverPicker {

    private final Activity activity;
    private CoverUploadCallback callback;

    public CoverPicker(Activity activity) {
        this.activity = activity;
    }

    public void setUploadCallback(CoverUploadCallback callback) {
        this.callback = callback;
    }

    public void upload(String path) {
        // callback is used without a null check, so setUploadCallback must be called first; the
        // activity must also be an AppCompatActivity for the cast below.
        callback.onUploadStart(path);
        new ImageUploadRequest((AppCompatActivity) activity, new StringHolder() {
            @Override
            public void success(Object data) {
                callback.onUploadSuccess((String) data);
                callback.onUploadFinish((String) data);
            }

            @Override
            public void fail(String message) {
                callback.onUploadFailed();
                callback.onUploadFinish(null);
            }
        }, "cover", new File(path));
    }
}
