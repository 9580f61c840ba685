/*
 * Built from one JSON object. The checked flag holds only the local choice.
 */
package com.talnoria.tapRead.model;

import org.json.JSONObject;

/**
 * One category a story can be published under; checked when it is the chosen one.
 */
public class FYCategoryBean {

    private String id;
    private String name;
    private boolean check;

    public FYCategoryBean(JSONObject json) {
        // optString gives "" for a missing key, so id and name are never null. check always starts
        // false.
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
