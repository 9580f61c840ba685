/*
 * One entry whose actor matches an FYActorBean id in the same story. Only the text can change
 * after construction.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * One entry as the story service stores it: the id of its actor and either a text or an image
 * address.
 */
public class FYStoryBean implements Serializable {

    private int actor;
    private String text;
    private String img;

    public FYStoryBean(int actor, String text, String img) {
        this.actor = actor;
        this.text = text;
        this.img = img;
    }

    public int getActor() {
        return actor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }
}
