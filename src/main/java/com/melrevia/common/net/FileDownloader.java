/*
 * Downloads a relative url from the API's base address into a local file and passes progress and
 * the result through to the caller's callback. cancel only raises a flag. The wrapping callback
 * checks that flag on every progress report and throws, and the throw is what breaks off the
 * running download.
 */
package com.melrevia.common.net;

import com.melrevia.common.net.callback.DownloadCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.http.Async;

import java.io.File;

/** Downloads one file over the request layer, on the calling thread. */
public class FileDownloader {

    private volatile boolean canceled;

    /** True when the whole file arrived at path; a cancelled or failed download leaves no file. */
    public boolean download(String url, String path, final DownloadCallback callback) {
        return Async.download(ApiConfig.getBaseUrl(), url, new File(path), new DownloadCallback() {
            @Override
            public void onProgress(long downloadedSize, long totalSize) {
                // The field is volatile, so a cancel made on another thread is seen here at the
                // next progress report.
                if (canceled) {
                    throw new IllegalStateException("canceled");
                }
                callback.onProgress(downloadedSize, totalSize);
            }

            @Override
            public void success(Object result) {
                callback.success(result);
            }

            @Override
            public void fail(String cause) {
                callback.fail(cause);
            }
        });
    }

    /** Stops the download at its next chunk. */
    public void cancel() {
        canceled = true;
    }
}
