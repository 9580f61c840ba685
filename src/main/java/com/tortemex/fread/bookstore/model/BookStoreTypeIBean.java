/*
 * Describes one section of the store home page: modelType picks the kind of section, title is its
 * heading, and list holds its book cells from the server. The three-argument constructor builds an
 * entry that carries one cell and a position instead of a server list. In such an entry, title and
 * list stay null.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页分类信息
 */

public class BookStoreTypeIBean implements Serializable {

    /**
     * {
     * "modelType": 10,           //分类  int
     * "title": "猜你喜欢",       //模板标题
     * list ： [BookStoreCellBean, BookStoreCellBean.....]
     * }
     */
    //分类  int
    private int modelType;

    /**
     * Server heading text, such as the sample's recommendation title.
     */
    private String title;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    List<BookStoreCellBean> list;

    private BookStoreCellBean localBookStoreCellBean;

    private int localPosition;

    public BookStoreTypeIBean() {
    }

    /**
     * title and list are left null here, so code that handles these entries must not assume a list
     * is present.
     */
    public BookStoreTypeIBean(int modelType, BookStoreCellBean localBookStoreCellBean, int localPosition) {
        this.modelType = modelType;
        this.localBookStoreCellBean = localBookStoreCellBean;
        this.localPosition = localPosition;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BookStoreCellBean> getList() {
        return list;
    }

    public void setList(List<BookStoreCellBean> list) {
        this.list = list;
    }

    public BookStoreCellBean getLocalBookStoreCellBean() {
        return localBookStoreCellBean;
    }

    public void setLocalBookStoreCellBean(BookStoreCellBean localBookStoreCellBean) {
        this.localBookStoreCellBean = localBookStoreCellBean;
    }

    /**
     * localPosition is not printed.
     */
    @Override
    public String toString() {
        return "BookStoreTypeIBean{" +
                "modelType=" + modelType +
                ", title='" + title + '\'' +
                ", list=" + list +
                ", localBookStoreCellBean=" + localBookStoreCellBean +
                '}';
    }
}
