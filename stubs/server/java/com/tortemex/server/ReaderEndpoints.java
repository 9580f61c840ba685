package com.tortemex.server;

/** The stand-in server's endpoints of the reader: chapter lists and texts, the last read position, the reading red packet. */
class ReaderEndpoints {

    static void register(StandInServer server) {
    }
}
