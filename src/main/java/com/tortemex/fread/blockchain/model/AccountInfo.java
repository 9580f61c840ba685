/*
 * A chain account parsed from a JSON object. It is Serializable, so it can be placed in a Bundle
 * or Intent extra.
 */
package com.tortemex.fread.blockchain.model;

import org.json.JSONObject;

import java.io.Serializable;

/** One chain account: its address, public key, name and egg balance (as text). */
public class AccountInfo implements Serializable {

    private String address;
    private String publicKey;
    private String accountName;
    private String balance;

    /**
     * Only address is required and throws when absent. The other fields default to empty strings,
     * and balance defaults to "0".
     */
    public AccountInfo(JSONObject json) throws Exception {
        address = json.getString("address");
        publicKey = json.optString("publicKey");
        accountName = json.optString("accountName");
        balance = json.optString("balance", "0");
    }

    public String getAddress() {
        return address;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * The only setter, so the public key is the one field that can change after parsing.
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBalance() {
        return balance;
    }
}
