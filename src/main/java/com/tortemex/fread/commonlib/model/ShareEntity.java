/*
 * Immutable wrapper around one ShareInfo; SharePresenter builds it from the task result, or passes
 * null instead.
 */
package com.tortemex.fread.commonlib.model;

/** The reply of the share request: adInfo is what the share shows. */
public class ShareEntity {

    private final ShareInfo adInfo;

    public ShareEntity(ShareInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ShareInfo getAdInfo() {
        return adInfo;
    }
}
