/*
 * Only payUrl is held, and nothing in this class sets it.
 */
package com.tortemex.fread.usercenter.model;

/** A VIP order: the address of the page that pays it. */
public class GenerateOrderBean {

    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
