package com.tortemex.server;

/** The stand-in server's endpoints of the bookstore's book rooms, finished books, news feed and VIP audiobooks. */
class RoomEndpoints {

    static void register(StandInServer server) {
    }
}
