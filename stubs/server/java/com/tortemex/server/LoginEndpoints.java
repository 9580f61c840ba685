package com.tortemex.server;

/** The stand-in server's endpoints of the login and account part: SMS codes, login by phone, password or third-party identity, binding, passwords. */
class LoginEndpoints {

    static void register(StandInServer server) {
    }
}
