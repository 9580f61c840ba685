/*
 * Wraps one UserInfo so the presenter can hand it to the page; the field is never reassigned.
 */
package com.tortemex.fread.commonlib.model;

/** The refreshed user profile, as UserInfoPresenter hands it to its page. */
public class UserInfoBean {

    private UserInfo userInfo;

    public UserInfoBean(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
