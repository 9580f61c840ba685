/*
 * Serializable bean for one tab title, holding a class id, title id, display name and selection
 * marker as plain strings with getters and setters.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

public class TabTitleEntry implements Serializable {
    private String clsID;
    private String titleName;
    /**
     * select is a string, not a boolean, so a selected state is checked by comparing text; it
     * stays null until set.
     */
    private String select;
    private String titleID;

    public String getClsID() {
        return clsID;
    }

    public void setClsID(String clsID) {
        this.clsID = clsID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getTitleID() {
        return titleID;
    }

    public void setTitleID(String titleID) {
        this.titleID = titleID;
    }
}
