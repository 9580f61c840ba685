/*
 * Parses a batch purchase response into a list of BatchInfo entries, along with the account, book
 * and pay details that come with it. BuyDialogManager sets type and exit_type afterwards, since
 * they are not read from JSON. getBalanceStr renders the account's coin and scroll balances as an
 * HTML fragment for display.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchListInfo {

    /**
     * Never null; it stays empty when batchList is missing.
     */
    private   List<BatchInfo> batchInfoList = new ArrayList<BatchInfo>();

    private AccountInfo accountInfo;
    private BookInfo bookInfo;
    private PayInfo payInfo;

    private int type;
    private int exit_type;

    /**
     * jsonObject must not be null. Each batchList element must be an object, or getJSONObject
     * throws JSONException. BookInfo is built from the whole top-level object, not from a nested
     * one.
     */
    public BatchListInfo(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.optJSONArray("batchList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                BatchInfo batchInfo = new BatchInfo(jsonArray.getJSONObject(i));
                batchInfoList.add(batchInfo);
            }
        }
        accountInfo = new AccountInfo(jsonObject.optJSONObject("accountInfo"));
        bookInfo = new BookInfo(jsonObject);
        payInfo = new PayInfo(jsonObject.optJSONObject("payInfo"));
    }

    public String getBalanceStr() {
        // Relies on accountInfo being non-null. At a balance of 1000000 or more, the literal 余额
        // sits between the coin label and the scroll amount; below that, for example at 999999, a
        // tab separates them.
        if (getAccountInfo().getBalance() >= 1000000) {
            return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>\t"
                    + AppContext.context.getString(R.string.fy_book_coin)
                    + "余额<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t"
                    + AppContext.context.getString(R.string.fy_book_scroll);
        }else {
            return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>\t"
                    + AppContext.context.getString(R.string.fy_book_coin) + "\t"
                    + "<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t"
                    + AppContext.context.getString(R.string.fy_book_scroll);
        }
    }

    public List<BatchInfo> getBatchInfoList() {
        return batchInfoList;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExit_type() {
        return exit_type;
    }

    public void setExit_type(int exit_type) {
        this.exit_type = exit_type;
    }

}
