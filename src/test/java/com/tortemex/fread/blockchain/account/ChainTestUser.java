/*
 * Puts a user into the state a real login leaves: StandInServer issues a session id for the given
 * name, which is saved, and a UserInfo holding only that username is stored.
 */
package com.tortemex.fread.blockchain.account;

import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

/** Signs a user in as login leaves it: the session id and the user's info stored. */
public class ChainTestUser {

    public static void signIn(StandInServer server, String name) {
        SessionManager.saveSid(server.login(name));
        UserInfo info = new UserInfo();
        info.setUsername(name);
        new AppConfigHelper().saveUserInfo(info);
    }
}
