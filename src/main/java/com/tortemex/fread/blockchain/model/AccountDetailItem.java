/*
 * Holds one record from the account-details reply, read field by field from its JSON object.
 */
package com.tortemex.fread.blockchain.model;

import org.json.JSONObject;

/** One transfer record of an account: to whom, when, the amount, its transaction hash and state. */
public class AccountDetailItem {

    private String toName;
    private String time;
    private String state;
    private String chain;
    private String loss;

    /**
     * optString turns every missing key into an empty string instead of an error, so a partial
     * record still builds.
     */
    public AccountDetailItem(JSONObject json) {
        toName = json.optString("toName");
        time = json.optString("time");
        state = json.optString("state");
        chain = json.optString("chain");
        loss = json.optString("loss");
    }

    public String getToName() {
        return toName;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public String getChain() {
        return chain;
    }

    public String getLoss() {
        return loss;
    }
}
