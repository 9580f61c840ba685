/*
 * A serializable chapter with getters only, whose ids and texts stay strings as sent. The lists
 * are returned as held, so changes made through them change this bean. Each story entry names its
 * actor by an FYActorBean id.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter as the story service sends it: its book's details (name, introduction, cover,
 * category, "0" for none), its actors and its entries.
 */
public class FYChaptersBean implements Serializable {

    private String bid;
    private String cid;
    private String bookname;
    private String keyword;
    private String cover;
    private String category;
    private List<FYActorBean> actors;
    private List<FYStoryBean> story;

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }

    public String getBookname() {
        return bookname;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCover() {
        return cover;
    }

    public String getCategory() {
        return category;
    }

    public List<FYActorBean> getActors() {
        return actors;
    }

    public List<FYStoryBean> getStory() {
        return story;
    }
}
