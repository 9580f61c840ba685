/*
 * Ranking page response pairing titleItems, which feed a tab strip, with a contentList of book
 * cells for the current list. Both lists are null until set.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class BookRankBean implements Serializable {

    /**
     * {
     * "titleItems": [],
     * "contentList": []
     * }
     */
    private List<TabTitleIBean> titleItems;

    /**
     * Holds BookStoreCellBean items, unlike BookRoomDataBean, whose contentList holds
     * BookRoomIBean.
     */
    private List<BookStoreCellBean> contentList;

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    public List<BookStoreCellBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<BookStoreCellBean> contentList) {
        this.contentList = contentList;
    }

    @Override
    public String toString() {
        return "BookRoomDataBean{" +
                "titleItems=" + titleItems +
                ", contentList=" + contentList +
                '}';
    }
}
