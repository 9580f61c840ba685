/*
 * Parses the account-details reply into an AccountInfo and a list of AccountDetailItem, kept in
 * the reply's order.
 */
package com.tortemex.fread.blockchain.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The details reply: the account and its transfer records, newest first. */
public class AccountDetailResult {

    private AccountInfo account;
    private List<AccountDetailItem> detailList = new ArrayList<>();

    /**
     * A missing account object or address throws and fails the whole reply. A missing or empty
     * detailList just leaves the list empty.
     */
    public AccountDetailResult(JSONObject json) throws Exception {
        account = new AccountInfo(json.getJSONObject("account"));
        JSONArray list = json.optJSONArray("detailList");
        for (int i = 0; list != null && i < list.length(); i++) {
            detailList.add(new AccountDetailItem(list.getJSONObject(i)));
        }
    }

    public AccountInfo getAccount() {
        return account;
    }

    public List<AccountDetailItem> getDetailList() {
        return detailList;
    }
}
