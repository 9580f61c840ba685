package com.tortemex.server;

/** The stand-in server's endpoints of buying and downloading: buy options, whole-book and chapter purchases with coins. */
class BuyEndpoints {

    static void register(StandInServer server) {
    }
}
