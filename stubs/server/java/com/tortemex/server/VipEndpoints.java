package com.tortemex.server;

/** The stand-in server's endpoints of the VIP membership and vote-history part. */
class VipEndpoints {

    static void register(StandInServer server) {
    }
}
