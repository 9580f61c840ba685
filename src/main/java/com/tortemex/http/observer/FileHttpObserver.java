/*
 * Fixes dataAsArray to false, so the data member is always parsed as an object, and adds a
 * progress callback.
 */
package com.tortemex.http.observer;

import java.io.File;

/** An upload's observer: the same envelope handling, plus progress. */
public abstract class FileHttpObserver extends BaseHttpObserver {

    public FileHttpObserver() {
        super(false, false);
    }

    public abstract void onProgress(File file, long sizes, long speed, float progress, int totalPage, int page);
}
