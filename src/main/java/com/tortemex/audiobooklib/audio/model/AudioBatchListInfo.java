/*
 * Parses a JSON response into AudioBatchInfo entries and an AccountInfo, and formats the account's
 * balance and scrolls as HTML text. All parsing happens in the constructor, and the getters return
 * what it built. getBalanceStr reads the account through getAccountInfo and takes its labels from
 * the app-wide context.
 */
package com.tortemex.audiobooklib.audio.model;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.framework.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioBatchListInfo {

    private List<AudioBatchInfo> batchInfoList = new ArrayList<>();
    private AccountInfo accountInfo;

    public AudioBatchListInfo(JSONObject jsonObject) throws JSONException {
        // A missing "batchList" leaves the list empty. An element that is not an object makes
        // getJSONObject throw JSONException.
        JSONArray jArray = jsonObject.optJSONArray("batchList");
        if (null != jArray) {
            for (int i = 0; i < jArray.length(); i++) {
                batchInfoList.add(new AudioBatchInfo(jArray.getJSONObject(i)));
            }
        }

        accountInfo = new AccountInfo(jsonObject.optJSONObject("accountInfo"));
    }

    public String getBalanceStr() {
        // Each number is wrapped in the same red font tag and followed by a tab and its label,
        // with three tabs between the two pairs.
        return "<font color='#F34548'>" +
                getAccountInfo().getBalance() +
                "</font>" +
                "\t" +
                AppContext.context.getString(R.string.fy_book_coin) +
                "\t\t\t" +
                "<font color='#F34548'>" +
                getAccountInfo().getScrolls() +
                "</font>" +
                "\t" +
                AppContext.context.getString(R.string.fy_book_scroll);
    }

    public List<AudioBatchInfo> getBatchInfoList() {
        return batchInfoList;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
