package com.tortemex.server;

/** The stand-in server's endpoints of the bookstore home: channel titles, channel lists, the free tab, covers. */
class StoreEndpoints {

    static void register(StandInServer server) {
    }
}
