/*
 * One ticket parsed from a JSON object: date, reason and usage text as strings, and two counts and
 * a use state as ints. getTicketUseStateStr turns the state into a label by joining two string
 * resources read through the app-wide AppContext.context.
 */
package com.tortemex.fread.usercenter.model;

import android.content.Context;

import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.usercenter.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TickectInfo {

    private String ticketValidDate;
    private String ticketAttainReason;
    private String ticketUseWay;
    private int ticketCount;
    private int ticketTotalCount;
    private int ticketUseState;

    /**
     * A null object keeps every field at its default, null for strings and 0 for ints. For a
     * present object, optString gives "" and optInt gives 0 for missing or unparsable keys.
     */
    public TickectInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            ticketValidDate = jsonObject.optString("ticketValidDate");
            ticketAttainReason = jsonObject.optString("ticketAttainReason");
            ticketUseWay = jsonObject.optString("ticketUseWay");
            ticketCount = jsonObject.optInt("ticketCount");
            ticketTotalCount = jsonObject.optInt("ticketTotalCount");
            ticketUseState = jsonObject.optInt("ticketUseState");
        }
    }

    public String getTicketValidDate() {
        return ticketValidDate;
    }

    public void setTicketValidDate(String ticketValidDate) {
        this.ticketValidDate = ticketValidDate;
    }

    public String getTicketAttainReason() {
        return ticketAttainReason;
    }

    public void setTicketAttainReason(String ticketAttainReason) {
        this.ticketAttainReason = ticketAttainReason;
    }

    public String getTicketUseWay() {
        return ticketUseWay;
    }

    public void setTicketUseWay(String ticketUseWay) {
        this.ticketUseWay = ticketUseWay;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public int getTicketTotalCount() {
        return ticketTotalCount;
    }

    public void setTicketTotalCount(int ticketTotalCount) {
        this.ticketTotalCount = ticketTotalCount;
    }

    public int getTicketUseState() {
        return ticketUseState;
    }

    public void setTicketUseState(int ticketUseState) {
        this.ticketUseState = ticketUseState;
    }

    /**
     * AppContext.context must be set before this is called. State 1 joins fy_voucher_name with
     * fy_voucher_can_used, and 2 joins it with fy_voucher_used. States 3 and 4 fall through to
     * fy_voucher_no_used. Any other state, including the default 0, returns "".
     */
    public String getTicketUseStateStr() {
        Context context = AppContext.context;
        String ticketStatus = "";
        switch (getTicketUseState()) {
            case 1:
                ticketStatus = context.getResources().getString(R.string.fy_voucher_name) +
                        context.getResources().getString(R.string.fy_voucher_can_used);
                break;
            case 2:
                ticketStatus = context.getResources().getString(R.string.fy_voucher_name) +
                        context.getResources().getString(R.string.fy_voucher_used);
                break;
            case 3:
            case 4:
                ticketStatus = context.getResources().getString(R.string.fy_voucher_name) +
                        context.getResources().getString(R.string.fy_voucher_no_used);
                break;
        }
        return ticketStatus;
    }
}
