/*
 * Builds a ticket summary from JSON: two tip strings plus a TickectInfo for each element of the
 * ticketsList array.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickectIBean {
    private String exchangeTips;
    private String ticketUseTips;
    private List<TickectInfo> ticketsList;

    /**
     * A null object leaves all three fields null, and optString gives "" for a missing tip key.
     * ticketsList stays null, not empty, when the array is missing or has no elements, so readers
     * must check for null. An element that is not an object reaches TickectInfo as null and yields
     * a ticket with default values.
     */
    public TickectIBean(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            exchangeTips = jsonObject.optString("exchangeTips");
            ticketUseTips = jsonObject.optString("ticketUseTips");
            JSONArray jsonArray = jsonObject.optJSONArray("ticketsList");
            if (null != jsonArray && jsonArray.length() > 0) {
                ticketsList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (null != jsonArray) {
                        JSONObject ticketJson = jsonArray.optJSONObject(i);
                        if (null != ticketsList) {
                            ticketsList.add(new TickectInfo(ticketJson));
                        }
                    }
                }
            }
        }
    }

    public String getExchangeTips() {
        return exchangeTips;
    }

    public void setExchangeTips(String exchangeTips) {
        this.exchangeTips = exchangeTips;
    }

    public String getTicketUseTips() {
        return ticketUseTips;
    }

    public void setTicketUseTips(String ticketUseTips) {
        this.ticketUseTips = ticketUseTips;
    }

    public List<TickectInfo> getTicketsList() {
        return ticketsList;
    }

    public void setTicketsList(List<TickectInfo> ticketsList) {
        this.ticketsList = ticketsList;
    }
}
