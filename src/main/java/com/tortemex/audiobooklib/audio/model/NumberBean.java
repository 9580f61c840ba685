/*
 * A title fixed at construction, plus a public checked flag that list code sets directly.
 */
package com.tortemex.audiobooklib.audio.model;

/** One choice of a number row. */
public class NumberBean {

    public boolean isChecked;
    private String title;

    public NumberBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
