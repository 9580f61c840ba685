/*
 * Entry point the book screens call to start or end a book's download: dispatch hands the book id
 * to DirectoryLoader, and removeBook drops the book's progress listeners held in DownloadManager.
 */
package com.tortemex.fread.bookview.view.download.manager;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.bookview.view.download.bean.DownloadBean;

/**
 * 描述：
 * 下载事件入口：开始一本书的下载，或移除一本书的下载
 */
public class DownloadEventFactory {

    private static DownloadEventFactory instance;

    /**
     * Creates the one shared factory on first use; synchronized so two first calls at once still
     * create only one.
     */
    public synchronized static DownloadEventFactory getInstance() {
        if (instance == null) {
            instance = new DownloadEventFactory();
        }
        return instance;
    }

    /** Downloads every chapter of the book the user may read now. */
    public void dispatch(AppCompatActivity activity, DownloadBean taskInfo) {
        DirectoryLoader.getInstance().fetch(activity, taskInfo.getBookId(), false, null);
    }

    /** The book leaves the shelf: its download listeners go. */
    public void removeBook(String bookId) {
        DownloadManager.removeBook(bookId);
    }
}
