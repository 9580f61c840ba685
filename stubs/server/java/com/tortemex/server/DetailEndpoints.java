package com.tortemex.server;

/** The stand-in server's endpoints of the book detail part: details, comments and replies, votes. */
class DetailEndpoints {

    static void register(StandInServer server) {
    }
}
