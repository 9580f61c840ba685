/*
 * Fetches a book's chapter list from the directory endpoint through an anonymous BaseHttpTask that
 * starts its post when constructed. A good answer with a chapters array is optionally passed to
 * DownloadManager and then to the callback's success; anything else ends in the callback's fail.
 */
package com.tortemex.fread.bookview.view.download.manager;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：
 * 章节目录加载：目录交给 DownloadManager 下载可读的章节
 */
public class DirectoryLoader {

    private static DirectoryLoader instance;

    /**
     * The single instance is created lazily, and the method is synchronized so that two first
     * callers do not each build one.
     */
    public synchronized static DirectoryLoader getInstance() {
        if (instance == null) {
            instance = new DirectoryLoader();
        }
        return instance;
    }

    /**
     * Loads the book's directory (the reader's); unless directoryOnly, the readable chapters are then downloaded.
     * The callback, when given, gets the chapter list or the failure.
     */
    public void fetch(AppCompatActivity activity, final String bookId, final boolean directoryOnly,
                      final DataCallback callback) {
        new BaseHttpTask(activity, callback) {
            {
                Map map = new HashMap();
                map.put("bookId", bookId);
                onStartTaskPost(ApiConfig.getBaseUrl() + "/api/read/directory", map, "");
            }

            @Override
            public Object onParserData(JSONObject json) throws Exception {
                // A body without a chapters array parses to null, which onHandleCode treats as a
                // failure.
                return json == null ? null : json.optJSONArray("chapters");
            }

            @Override
            public boolean onHandleCode(int responseCode, String responseMessage, Object result) {
                if (responseCode != keyCodeSuccess || result == null) {
                    return onRequestFailed(responseMessage);
                }
                if (!directoryOnly) {
                    // The download is started before the callback hears of success.
                    DownloadManager.download(bookId, (JSONArray) result);
                }
                if (callback != null) {
                    callback.success(result);
                }
                return true;
            }

            @Override
            public boolean onRequestFailed(String text) {
                if (callback != null) {
                    callback.fail(text);
                    return true;
                }
                // With no callback, the failure is not handled here and false goes back to the
                // task.
                return false;
            }
        };
    }
}
