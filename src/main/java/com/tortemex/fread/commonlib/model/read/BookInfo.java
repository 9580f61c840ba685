/*
 * Mutable book record that can be built empty and filled through setters, or parsed from a JSON
 * object in one step. The JSON constructor uses the opt getters, so a missing key gives an empty
 * string, zero or false instead of throwing. The purchase fields have no setters, so only that
 * constructor fills them. The nested accountInfo is parsed only when present; otherwise
 * getAccountInfo returns null.
 */
package com.tortemex.fread.commonlib.model.read;

import com.tortemex.fread.commonlib.model.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book: a shelf row, a history entry, or the book part of a purchase reply.
 */
public class BookInfo {

    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String bookCoverPicUrl;
    private int chapterTotalSize;
    private long createTime;
    private boolean serial;
    private int readChapterNum;
    /* 0 book, 1 audio, 2 comic */
    private int type;
    /* when it was put on the shelf */
    private long time;

    /**
     * These purchase fields have no setters; a BookInfo built empty keeps them false and zero.
     */
    private boolean isBuyBook;
    private int bookPrice;
    private boolean isBookSpecialOffer;
    private int monthlyBookPrice;
    private boolean isMonthly;
    private boolean isFirstRecharge;
    private AccountInfo accountInfo;

    public BookInfo() {
    }

    /**
     * The book fields under the keys of the history list; the purchase flags (1 = true) and the
     * "accountInfo" object as the purchase replies carry them.
     */
    public BookInfo(JSONObject jsonObject) throws JSONException {
        // For a missing key optString gives an empty string and optInt or optLong gives zero, so a
        // partial object still parses without an exception.
        bookId = jsonObject.optString("bookId");
        bookName = jsonObject.optString("bookname");
        bookAuthor = jsonObject.optString("author");
        bookCoverPicUrl = jsonObject.optString("coverUrl");
        chapterTotalSize = jsonObject.optInt("chapterTotalNum");
        createTime = jsonObject.optLong("createTime");
        // isSerial is read as a boolean, while the purchase flags below arrive as integers.
        serial = jsonObject.optBoolean("isSerial");
        readChapterNum = jsonObject.optInt("readChapterNum");
        type = jsonObject.optInt("type");
        // Only exactly 1 maps to true: isBuyBook 1 gives true, while 0, 2 or a missing key all
        // give false.
        isBuyBook = jsonObject.optInt("isBuyBook") == 1;
        bookPrice = jsonObject.optInt("bookPrice");
        isBookSpecialOffer = jsonObject.optInt("isBookSpecialOffer") == 1;
        monthlyBookPrice = jsonObject.optInt("monthlyBookPrice");
        isMonthly = jsonObject.optInt("isMonthly") == 1;
        isFirstRecharge = jsonObject.optInt("isFirstRecharge") == 1;
        // optJSONObject returns null when the key is absent or not an object, so accountInfo then
        // stays null; the value is looked up twice, once for the test and once to parse it.
        if (jsonObject.optJSONObject("accountInfo") != null) {
            accountInfo = new AccountInfo(jsonObject.optJSONObject("accountInfo"));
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

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCoverPicUrl() {
        return bookCoverPicUrl;
    }

    public void setBookCoverPicUrl(String bookCoverPicUrl) {
        this.bookCoverPicUrl = bookCoverPicUrl;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public int getReadChapterNum() {
        return readChapterNum;
    }

    public void setReadChapterNum(int readChapterNum) {
        this.readChapterNum = readChapterNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The JSON constructor never reads the shelf time, so it stays 0 until setTime is called.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isBuyBook() {
        return isBuyBook;
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public boolean isBookSpecialOffer() {
        return isBookSpecialOffer;
    }

    public int getMonthlyBookPrice() {
        return monthlyBookPrice;
    }

    /**
     * From the JSON constructor this is true only when the reply carried isMonthly 1.
     */
    public boolean getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly;
    }

    public boolean getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
