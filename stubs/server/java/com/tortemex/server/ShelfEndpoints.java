package com.tortemex.server;

/** The stand-in server's endpoints of the bookshelf: update checks, gift bag, recommendations, reading history, shelf events. */
class ShelfEndpoints {

    static void register(StandInServer server) {
    }
}
