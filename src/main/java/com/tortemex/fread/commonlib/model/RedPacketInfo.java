/*
 * Mutable holder for a red packet id and its scrolls value. Both start null, and scrolls is a
 * String here although AccountInfo stores scrolls as an int.
 */
package com.tortemex.fread.commonlib.model;

public class RedPacketInfo {

    private String scrolls;

    private String redPacketId;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getScrolls() {
        return scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }
}
