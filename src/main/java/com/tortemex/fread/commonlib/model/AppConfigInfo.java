/*
 * Wraps the app configuration JSON, keeping the raw object for other keys and reading only
 * isOpenHotfix.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

public class AppConfigInfo {


    private boolean isOpenHotfix;

    private JSONObject jsonObject;

    public AppConfigInfo(JSONObject object) {
        if (object != null) {
            jsonObject = object;
            // Defaults to true when the key is absent. A null object instead leaves this field
            // false and jsonObject null.
            isOpenHotfix = object.optBoolean("isOpenHotfix", true);
        }
    }

    public boolean isOpenHotfix() {
        return isOpenHotfix;
    }

    public void setOpenHotfix(boolean openHotfix) {
        isOpenHotfix = openHotfix;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
