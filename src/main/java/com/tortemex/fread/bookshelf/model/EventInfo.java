/*
 * Parses one shelf event from JSON. eventId and picUrl are required, so a missing one throws
 * JSONException, while url falls back to an empty string through optString. picPath is not read
 * from the JSON; it stays null until setPicPath records the file of the cached picture.
 */
package com.tortemex.fread.bookshelf.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One shelf event of /api/bookshelf/getEventList: its picture, cached to picPath, and the page it links to. */
public class EventInfo {

    private String eventId;
    private String picUrl;
    private String url;
    private String picPath;

    public EventInfo(JSONObject object) throws JSONException {
        eventId = object.getString("eventId");
        picUrl = object.getString("picUrl");
        url = object.optString("url");
    }

    public String getEventId() {
        return eventId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
