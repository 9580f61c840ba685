/*
 * Mutable holder for an on/off flag and a read time, with no parsing; a new instance starts closed
 * with readtime 0.
 */
package com.tortemex.fread.commonlib.model;

public class RedPacketEventInfo {

    private boolean isOpen;

    private long readtime;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public long getReadtime() {
        return readtime;
    }

    public void setReadtime(long readtime) {
        this.readtime = readtime;
    }
}
