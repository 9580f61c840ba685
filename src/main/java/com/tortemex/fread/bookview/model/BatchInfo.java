/*
 * Holds one batch-buy option read from JSON in the constructor: its name, its chapter count and
 * its price, exposed read-only.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One batch-buy option of the "batchList": how many chapters from the start chapter, and their price.
 */
public class BatchInfo {

    private String batchName;
    private int chapterNum;
    private int price;

    /**
     * Missing keys do not throw here, because the opt getters fall back to defaults, so a missing
     * count or price reads as 0.
     */
    public BatchInfo(JSONObject jsonObject) throws JSONException {
        batchName = jsonObject.optString("batchName");
        chapterNum = jsonObject.optInt("chapterNum");
        price = jsonObject.optInt("price");
    }

    public String getBatchName() {
        return batchName;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public int getPrice() {
        return price;
    }
}
