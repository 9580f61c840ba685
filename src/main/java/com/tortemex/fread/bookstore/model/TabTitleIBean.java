/*
 * Tab title entry used for the titleItems of the ranking and store room responses and for the text
 * of each tab in TabIndicatorBinder. All fields are strings; select and type carry "0" or "1" and
 * must be compared as text.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class TabTitleIBean implements Serializable {

    /**
     * {
     * "clsID":"",                //id
     * "titleName":"标题名称",      //标题名字
     * "select":"1",               //选中 1 不选中0
     * "titleID":"",
     * "type":"",                  //0归属的分类;1归属的排行榜
     * "url":""                   //标题对应的URL
     * }
     */

    //标题对应的分类ID
    private String clsID;
    //标题名字
    private String titleName;
    //是否选中 1 选中， 不选中0
    private String select;

    private String titleID;
    //"0归属的分类;1归属的排行榜
    private String type;
    //标题对应的URL
    private String url;

    /**
     * clsID is the category id, which tells a tab apart when titleName repeats.
     */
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

    /**
     * Returns the raw "0" or "1" text, not a boolean.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
