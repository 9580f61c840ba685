/*
 * Holds the gift bag's title and desc, which FYShelfFragment puts into its banner text.
 */
package com.tortemex.fread.bookstore.model;

/** The gift bag offered on the shelf (/api/getGiftBagInfo): its name and what it holds. */
public class GiftInfo {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
