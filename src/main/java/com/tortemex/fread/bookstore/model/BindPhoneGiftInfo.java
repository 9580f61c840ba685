/*
 * Holds the number of scrolls granted for binding a phone, set through its setter.
 */
package com.tortemex.fread.bookstore.model;

/** The gift for binding a phone: its scrolls. */
public class BindPhoneGiftInfo {

    private int scrolls;

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }
}
