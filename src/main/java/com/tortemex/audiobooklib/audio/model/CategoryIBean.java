/*
 * Serializable, read-only holder of a category's name and id. DetailFragment shows the name, or a
 * no-data text when the category is null.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/** An album's category. */
public class CategoryIBean implements Serializable {

    private String clsName;
    private String clsID;

    public String getClsName() {
        return clsName;
    }

    public String getClsID() {
        return clsID;
    }
}
