package com.tortemex.server;

/** The stand-in server's endpoints of the recharge and wallet part. */
class RechargeEndpoints {

    static void register(StandInServer server) {
    }
}
