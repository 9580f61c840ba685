/*
 * Fetches the reading-history timeline as soon as it is constructed and turns the response's
 * bookList array into a HistoryInfo of BookInfo entries. The base task drives onParserData,
 * onHandleCode and the success or failure hooks; those hooks forward to the inherited listener
 * only when it is set. Response code 152 sends the user to login through the stored activity, and
 * 136 is reported to the listener as a failure with its description.
 */
package com.tortemex.fread.bookshelf.task;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTask extends BaseHttpTask {

    private Context context;

    public HistoryTask(AppCompatActivity activity, DataCallback callback) {
        super(activity, callback);
        // The activity is kept so gotoLogin can use it when the server answers 152.
        this.context = activity;
        // The POST goes out from the constructor with no parameters, so creating the task is what
        // runs it.
        onStartTaskPost(ApiConfig.getBaseUrl() + "/api/bookshelf/historyTimeline", new HashMap<>(), "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        HistoryInfo historyInfo = new HistoryInfo();
        List<BookInfo> bookList = new ArrayList<>();
        // optJSONArray gives null when the key is missing or not an array, and the parser then
        // returns null instead of a HistoryInfo; an empty array yields a HistoryInfo with an empty
        // list.
        JSONArray historyingBookList = jsonObject.optJSONArray("bookList");
        if(historyingBookList == null)
            return null;
        for (int i = 0; i < historyingBookList.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse.
            JSONObject itemJSONObject = historyingBookList.getJSONObject(i);

            BookInfo bookInfo = new BookInfo();

            // Missing fields fall back to org.json defaults: "" for strings, 0 for numbers and
            // false for isSerial.
            bookInfo.setBookName(itemJSONObject.optString("bookname"));
            bookInfo.setBookAuthor(itemJSONObject.optString("author"));
            bookInfo.setBookId(itemJSONObject.optString("bookId"));

            bookInfo.setBookCoverPicUrl(itemJSONObject.optString("coverUrl"));
            bookInfo.setChapterTotalSize(itemJSONObject.optInt("chapterTotalNum"));

            bookInfo.setCreateTime(itemJSONObject.optLong("createTime"));
            bookInfo.setSerial(itemJSONObject.optBoolean("isSerial"));

            bookInfo.setReadChapterNum(itemJSONObject.optInt("readChapterNum"));
            bookInfo.setType(itemJSONObject.optInt("type"));

            bookList.add(bookInfo);
        }
        historyInfo.setBookList(bookList);
        return historyInfo;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        // Returning true reports the failure as handled by this task.
        return true;
    }

    @Override
    public void onRequestSuccess(Object o) {
        if (listener != null) {
            listener.success(o);
        }
    }

    @Override
    public boolean onHandleCode(int code, String desc, Object o) {
        // Returning true marks the code as handled here; every other code returns false.
        if (code == 152) {
            ApiConfig.gotoLogin(context);
            return true;
        } else if (code == 136) {
            if (listener != null) {
                listener.fail(desc);
            }
            return true;
        } else {
            return false;
        }
    }
}
