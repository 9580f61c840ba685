/*
 * Holds one news-feed item: the author, the body text, the comment count kept as a string, and the
 * list of images. It has only getters, so values must be filled by reflection, and layoutType
 * chooses the layout the item is shown in.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * One news-feed item. layoutType: 1 one big image, 2 one small image, 3 three images.
 */
public class HotSpotInfo {

    private int layoutType;
    private String author;
    private List<String> imgs;
    private String commentNum;
    private String content;

    public int getLayoutType() {
        return layoutType;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }
}
