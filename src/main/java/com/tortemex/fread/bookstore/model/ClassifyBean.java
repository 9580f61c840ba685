/*
 * Holds one sub-category's id and tab title; BookClassifyActivity shows clsName on the tab and
 * asks for books with clsID once that tab is selected.
 */
package com.tortemex.fread.bookstore.model;

/**
 * One sub-category tab of the category page, parsed by ClassifyPresenter from
 * /api/classify/titleItems.
 */
public class ClassifyBean {

    /**
     * {
     * "clsID":"",          //分类ID
     * "clsName":"分类名称"
     * }
     */
    private String clsID;
    private String clsName;

    public String getClsID() {
        return clsID;
    }

    public String getClsName() {
        return clsName;
    }
}
