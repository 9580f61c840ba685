package com.tortemex.server;

/** The stand-in server's endpoints of the settings part: update check, feedback, reading preferences. */
class SettingEndpoints {

    static void register(StandInServer server) {
    }
}
