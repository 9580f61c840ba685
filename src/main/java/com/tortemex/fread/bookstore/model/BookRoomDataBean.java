/*
 * Store room page response pairing titleItems, which feed a tab strip, with a list of room content
 * sections. Both lists are null until set.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class BookRoomDataBean implements Serializable {

    /**
     * {
     *     "titleItems": [],
     *     "contentList": []
     * }
     */
    private List<TabTitleIBean> titleItems;

    /**
     * Holds BookRoomIBean sections, unlike BookRankBean, whose contentList holds plain book cells.
     */
    private List<BookRoomIBean> contentList;

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    public List<BookRoomIBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<BookRoomIBean> contentList) {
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
