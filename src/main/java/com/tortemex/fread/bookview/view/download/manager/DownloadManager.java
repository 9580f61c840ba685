/*
 * Fetches chapter texts from the server, writes each to a file in the book's folder, and reports
 * progress to listeners registered per book id. download receives the book's directory as a JSON
 * array, builds one POST task per chapter, and on each successful answer writes the content and
 * raises a counter shared by all of that call's tasks. The listener map is static state guarded by
 * the class lock: addListener and removeBook change it, and notifyProgress reads a copy of one
 * book's list.
 */
package com.tortemex.fread.bookview.view.download.manager;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：
 * 章节下载：把可读章节（免费或已购）的正文写到 <root>/fread/books/<id>/<id>_<章节号>.ifz（BookActions 的路径，章节号从 1 起），并通知该书的监听者
 */
public class DownloadManager {

    public interface DownloadListener {
        /** After each chapter file is written: how many of this download's chapters are written so far, of total. */
        void onProgress(String bookId, int downloaded, int total);
    }

    /**
     * Book id to its listeners; every read and write of this map holds the DownloadManager class
     * lock.
     */
    private static final Map<String, List<DownloadListener>> listeners = new HashMap<>();

    /**
     * The list keeps duplicates, so a listener added twice is called twice per chapter.
     */
    public static synchronized void addListener(String bookId, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(bookId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(bookId, list);
        }
        list.add(listener);
    }

    static synchronized void removeBook(String bookId) {
        listeners.remove(bookId);
    }

    /**
     * Loads each chapter of the directory and writes the ones the server lets the user read (free or
     * bought); the others answer "buy first" and are skipped.
     */
    static void download(final String bookId, JSONArray chapters) {
        final File dir = new File(CommonUtils.getRootPath() + "/fread/books/" + bookId);
        // mkdirs does nothing when the folder already exists, and its result is not checked, so a
        // folder that cannot be made shows up later as a write error in the log.
        dir.mkdirs();
        final int total = chapters.length();
        // A one-element array lets every anonymous task raise the same counter; it counts written
        // chapters, not answers, so with 5 chapters of which 2 must be bought first the last
        // report is 3 of 5.
        final int[] downloaded = new int[1];
        for (int i = 0; i < total; i++) {
            // optInt gives 0 when an entry has no chapterNum field.
            final int chapterNum = chapters.optJSONObject(i).optInt("chapterNum");
            new BaseHttpTask(null, null) {
                {
                    Map map = new HashMap();
                    map.put("bookId", bookId);
                    map.put("chapterNum", String.valueOf(chapterNum));
                    // The request is sent from the instance initializer, so constructing the task
                    // is what sends it.
                    onStartTaskPost(ApiConfig.getBaseUrl() + "/api/read/chapter", map, "");
                }

                @Override
                public Object onParserData(JSONObject json) throws Exception {
                    // A missing content field gives an empty string, which still passes the null
                    // check below and is written as an empty file.
                    return json == null ? null : json.optString("content");
                }

                @Override
                public boolean onHandleCode(int responseCode, String responseMessage, Object result) {
                    // Only a success code with parsed content writes a file; any other answer,
                    // such as one asking to buy the chapter first, is skipped and not counted.
                    if (responseCode == keyCodeSuccess && result != null) {
                        // Example: book 42, chapter 3 is written to 42_3.ifz in the book's folder.
                        write(new File(dir, bookId + "_" + chapterNum + ".ifz"), (String) result);
                        downloaded[0]++;
                        notifyProgress(bookId, downloaded[0], total);
                    }
                    return true;
                }

                @Override
                public boolean onRequestFailed(String text) {
                    LogUtils.error("download " + bookId + "_" + chapterNum + ": " + text);
                    return true;
                }
            };
        }
    }

    /**
     * Replaces any existing file of that name; errors are logged rather than thrown, so one failed
     * chapter does not stop the tasks for the others.
     */
    private static void write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.error("download " + file + ": " + e);
        }
    }

    private static void notifyProgress(String bookId, int downloaded, int total) {
        List<DownloadListener> list;
        synchronized (DownloadManager.class) {
            // Copies the list under the lock so listeners run without holding it and can add or
            // remove listeners during their callback without disturbing this loop.
            list = listeners.get(bookId) == null ? null : new ArrayList<>(listeners.get(bookId));
        }
        if (list != null) {
            for (DownloadListener listener : list) {
                listener.onProgress(bookId, downloaded, total);
            }
        }
    }
}
