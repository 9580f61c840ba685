/*
 * Read-only holder of one string; nothing in this class ever assigns newbieUrl.
 */
package com.tortemex.fread.commonlib.model;

/** The data of the login reply. */
public class LoginResult {

    private String newbieUrl;

    public String getNewbieUrl() {
        return newbieUrl;
    }
}
