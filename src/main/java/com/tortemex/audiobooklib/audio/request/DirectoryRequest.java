/*
 * Fetches a page of an audiobook's chapter directory and turns the chapterList array into
 * BookDirectoryBean entries inside a BookDirectoryList. The constructor posts right away. Parsing
 * builds the list only when responseCode is 100. onHandleCode then routes code 100 to
 * listener.success and every other code to listener.fail, and every listener call is guarded by a
 * null check.
 */
package com.tortemex.audiobooklib.audio.request;

import android.content.Context;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.SimplePostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryRequest extends SimplePostTask {

    public DirectoryRequest(Context context, String bookId, int chapterNum, String getNum, int isOrder, DataCallback dataCallback) {
        super(dataCallback);

        String url = ApiConfig.getBaseUrl() + "/api/audiobook/directory";
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        // Numeric arguments are sent as decimal strings. getNum is already a String, and a null
        // getNum would go out as the text "null" because String.valueOf takes the Object overload.
        param.put("chapterNum", String.valueOf(chapterNum));
        param.put("getNum", String.valueOf(getNum));
        param.put("isOrder", String.valueOf(isOrder));
        startPost(url, param);
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {

        try {
            // The list object is created before the code check, so a response with another code
            // still yields an empty BookDirectoryList whose chapter list was never set.
            BookDirectoryList bookDirectoryList = new BookDirectoryList();
            if (responseCode == 100) {
                List<BookDirectoryBean> list = new ArrayList<>();
                // getJSONArray throws when chapterList is missing or not an array, and the catch
                // below turns that into a printed stack trace and a null result.
                JSONArray jsonArray = jsonObject.getJSONArray("chapterList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                    BookDirectoryBean bookDirectoryBean = new BookDirectoryBean();
                    bookDirectoryBean.setChapterNum(itemJsonObject.optInt("chapterNum"));
                    bookDirectoryBean.setChapterId(itemJsonObject.optString("chapterId"));
                    bookDirectoryBean.setChapterName(itemJsonObject.optString("chapterName"));
                    // A flag is true only when the value is exactly 1. A missing key gives
                    // optInt's 0 and so false, just as missing strings become "" and a missing
                    // duration becomes 0.
                    bookDirectoryBean.setIsVipChapter(itemJsonObject.optInt("isVipChapter") == 1);
                    bookDirectoryBean.setIsPay(itemJsonObject.optInt("isPay") == 1);
                    bookDirectoryBean.setCreateTime(itemJsonObject.optString("createTime"));
                    bookDirectoryBean.setUrl(itemJsonObject.optString("url"));
                    bookDirectoryBean.setDuration(itemJsonObject.optLong("duration"));
                    list.add(bookDirectoryBean);
                }
                bookDirectoryList.setChapterList(list);
            }
            return bookDirectoryList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onHandleCode(int key, String msg, Object data) {
        switch (key) {
            case 100:
                if (listener != null) {
                    listener.success(data);
                }
                break;
            default:
                if (listener != null) {
                    listener.fail(msg);
                }
        }
        // Returns true for every code after reporting to the listener.
        return true;
    }

    @Override
    public boolean onRequestFailed(String errorMsg) {
        if (listener != null) {
            listener.fail(errorMsg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public void onRequestCancel() {

    }

}
