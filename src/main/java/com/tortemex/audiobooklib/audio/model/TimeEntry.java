/*
 * Mutable sleep-timer option holding a label, a mode, a time and a public checked flag.
 * PlayDetailActivity's timer dialog checks only the tapped entry and hands that entry to the
 * player.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * One sleep-timer option: mode 0 off, 1 at the end of the chapter, 2 after time seconds.
 */
public class TimeEntry {

    private String show;
    private int mode;
    private long time;

    public boolean isChecked;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
