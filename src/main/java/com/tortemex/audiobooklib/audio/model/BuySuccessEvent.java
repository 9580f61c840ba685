/*
 * Immutable carrier of a purchase result: a type code, a play position and the BookDirectoryBean
 * being played, all fixed by the constructor with no setters.
 */
package com.tortemex.audiobooklib.audio.model;

public class BuySuccessEvent {

    private int type;
    private int playPosition;
    private BookDirectoryBean playingBean;

    public BuySuccessEvent(int type, int playPosition, BookDirectoryBean playingBean) {
        this.type = type;
        this.playPosition = playPosition;
        this.playingBean = playingBean;
    }

    public int getType() {
        return type;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public BookDirectoryBean getPlayingBean() {
        return playingBean;
    }
}
