package com.tortemex.server;

/** The stand-in server's endpoints of the bookstore's leaderboard and categories. */
class RankEndpoints {

    static void register(StandInServer server) {
    }
}
