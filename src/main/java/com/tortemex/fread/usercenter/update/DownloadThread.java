/*
 * Downloads one file on its own thread into a fixed folder under the root path and reports
 * progress and the final result to a callback on the main thread. run drives FileDownloader
 * synchronously and relays its progress through a main-looper Handler. The downloader's own
 * success and fail calls are ignored, and the boolean it returns decides which listener method
 * fires. cancel stops the downloader and drops the handler.
 */
package com.tortemex.fread.usercenter.update;

import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.net.FileDownloader;
import com.melrevia.common.net.callback.DownloadCallback;
import com.melrevia.common.utils.CommonUtils;

public class DownloadThread extends Thread {

    private FileDownloader downloader;
    /**
     * The target path is the root path, then this prefix, then the file name: a root of "/sdcard"
     * and "app.apk" give "/sdcard/fread/app.apk".
     */
    private String pathPrefix = "/fread/";
    private String url;
    private String fileName;
    private DownloadCallback listener;

    private Handler handler;

    /**
     * 文件下载
     */
    public DownloadThread(String url, String fileName, DownloadCallback callback) {
        this.url = url;
        this.fileName = fileName;
        this.listener = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes pending posts and nulls both fields. notifyResult and onProgress check the handler
     * before posting, so nothing new is posted once it is null.
     */
    public void cancel() {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 下载结束通知
     */
    private void notifyResult(final boolean success) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener gets success(true) or fail("false"); no failure cause is passed
                    // on.
                    if (listener != null && success) {
                        listener.success(true);
                    } else if (listener != null) {
                        listener.fail("false");
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        super.run();
        final String realPathPrefix = CommonUtils.getRootPath() + pathPrefix;
        boolean success;
        try {
            downloader = new FileDownloader();
            success = downloader.download(url, realPathPrefix + fileName, new DownloadCallback() {
                @Override
                public void onProgress(final long current, final long total) {
                    //进度反馈
                    if (listener != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The long byte counts are narrowed to int for the listener.
                                listener.onProgress((int) current, (int) total);
                            }
                        });
                    }
                }

                @Override
                public void success(Object result) {
                    //ignore
                }

                @Override
                public void fail(String cause) {
                    //ignore
                }
            });

            notifyResult(success);
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false);
        }
    }


    /**
     * 进行下载
     */
    public void startDownload() {
        // A Thread can be started only once, so a second call throws IllegalThreadStateException.
        start();
    }
}
