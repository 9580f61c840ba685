/*
 * Purchase option parsed from one JSON object; type and isChecked are public so a list can test
 * and toggle the selection directly.
 */
package com.tortemex.audiobooklib.audio.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase option: type 0 this chapter, otherwise a batch (batchId) of the following chapters.
 */
public class AudioBatchInfo {

    public int type;
    /**
     * Not read from JSON, so it starts false.
     */
    public boolean isChecked;
    private String title;
    private String subTitle;
    private String batchId;
    private int price;

    /**
     * Missing keys read as 0 or "", so {} parses to type 0 with price 0; no statement here throws
     * JSONException.
     */
    public AudioBatchInfo(JSONObject json) throws JSONException {
        type = json.optInt("type");
        title = json.optString("title");
        subTitle = json.optString("subTitle");
        batchId = json.optString("batchId");
        price = json.optInt("price");
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBatchId() {
        return batchId;
    }

    public int getPrice() {
        return price;
    }
}
