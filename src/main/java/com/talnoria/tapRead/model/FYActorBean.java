/*
 * A serializable actor. The id has no setter and is fixed after construction, while name and
 * avatar can be edited. Story entries refer to an actor by that id.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * One actor of a story: its id (unique in the story), name and avatar picture.
 */
public class FYActorBean implements Serializable {

    private int id;
    private String name;
    private String avatar;

    public FYActorBean(int id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
