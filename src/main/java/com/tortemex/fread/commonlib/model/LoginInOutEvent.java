/*
 * Immutable carrier of one final boolean set in the constructor; subscribers read it back with
 * isLogin.
 */
package com.tortemex.fread.commonlib.model;

/** Posted on the EventBus when the user logs in (true) or out (false). */
public class LoginInOutEvent {

    private final boolean login;

    public LoginInOutEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
