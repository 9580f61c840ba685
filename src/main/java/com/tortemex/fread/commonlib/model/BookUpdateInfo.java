/*
 * Holds one book's update details parsed from JSON, with a setter for every field.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

public class BookUpdateInfo {
    /**
     * Candidate values for the type field. The constructor stores whatever int the JSON holds
     * without checking it against these.
     */
    public static final int TYPE_COMIC = 1;
    public static final int TYPE_BOOK = 2;
    public static final int TYPE_AUDIO = 3;

    private String bookId;

    private String bookName;

    private int chapterTotalNum;

    private String bookCoverUrl;

    private boolean isSerial;

    private int type;

    public BookUpdateInfo(JSONObject object) {
        if (object != null) {
            bookId = object.optString("bookId");
            bookName = object.optString("bookName");
            // -1 marks a missing chapter count. When the whole object is null the field stays 0
            // instead, so -1 alone does not detect absent data.
            chapterTotalNum = object.optInt("chapterTotalNum", -1);
            bookCoverUrl = object.optString("bookCoverUrl");
            // The server sends an int flag, and only 1 counts as serial, so 0, 2 or a missing key
            // all give false.
            isSerial = object.optInt("isSerial") == 1;
            // A missing type yields 0, which matches none of the TYPE_ constants.
            type = object.optInt("type");
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getChapterTotalNum() {
        return chapterTotalNum;
    }

    public void setChapterTotalNum(int chapterTotalNum) {
        this.chapterTotalNum = chapterTotalNum;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
