package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's endpoints of the reader: chapter lists and texts, the last read position, the reading red packet.
 * - /api/read/directory {bookId}: the book {bookId, bookName, chapters: [{chapterId, chapterNum, title, free}], adInfo};
 *   adInfo is the book's own ad switches (AdSwichInfo's keys) or else the data's readerAdInfo; 102 for an unknown book;
 * - /api/read/chapter {bookId, chapterNum}: one chapter {chapterNum, title, content}; a chapter that is not free only
 *   for a user who bought it or its book (StandInServer.owns), else 131 "buy first"; 102 for an unknown book or chapter.
 *   A signed-in user's chapter requests of the day count as reading time, from the first to the latest;
 * - /api/read/addHistory {bookId, chapterNum}: stores the user's last read chapter of the book; 152 for a guest;
 * - /api/read/getHistory {bookId}: the book with the user's last read chapter (readChapterNum, 0 for none), under the
 *   keys BookInfo reads; 152 for a guest, 102 for an unknown book;
 * - /api/operation/getReadRedPacketEvent: the user's reading time of the day in seconds (readTime), with what
 *   StandInServer.addReadingTime counted;
 * - /api/operation/getRedPacketInfo: the user's red packet of the day {redPacketInfo: {redPacketId, scrolls}}, no
 *   redPacketInfo once it was taken;
 * - /api/operation/getRedPacket {redPacketId}: takes that packet once: its scrolls go to the user's vouchers; 102 for
 *   another id, 136 when it was taken already. All three: 152 for a guest.
 */
class ReaderEndpoints {

    static final int NO_BOOK = 102;
    static final int NEED_BUY = 131;
    static final int TAKEN = 136;
    /** The vouchers one red packet gives. */
    static final int RED_PACKET_SCROLLS = 10;

    /** User → bookId → last read chapter number. */
    private final Map<String, Map<String, Integer>> history = new ConcurrentHashMap<>();
    /** User → {day, first, latest} of the day's chapter requests (ms). */
    private final Map<String, long[]> reading = new ConcurrentHashMap<>();
    /** User → the day whose red packet the user took. */
    private final Map<String, Long> packetsTaken = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        ReaderEndpoints part = new ReaderEndpoints();

        server.route("/api/read/directory", request -> {
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            JsonArray list = new JsonArray();
            int num = 0;
            for (JsonElement e : book.getAsJsonArray("chapters")) {
                JsonObject chapter = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("chapterId", chapter.get("chapterId"));
                item.addProperty("chapterNum", ++num);
                item.add("title", chapter.get("title"));
                item.add("free", chapter.get("free"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("bookId", book.get("bookId"));
            data.add("bookName", book.get("bookName"));
            data.add("chapters", list);
            data.add("adInfo", book.has("adInfo") ? book.get("adInfo") : server.data.get("readerAdInfo"));
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/read/chapter", request -> {
            JsonObject book = book(server, request.param("bookId"));
            JsonArray chapters = book == null ? new JsonArray() : book.getAsJsonArray("chapters");
            int num = number(request.param("chapterNum"));
            if (num < 1 || num > chapters.size()) return StandInServer.Reply.error(NO_BOOK, "章节不存在");
            JsonObject chapter = chapters.get(num - 1).getAsJsonObject();
            String user = server.userOf(request);
            if (!chapter.get("free").getAsBoolean()
                    && !server.owns(user, book.get("bookId").getAsString(), chapter.get("chapterId").getAsString())) {
                return StandInServer.Reply.error(NEED_BUY, "本章需购买后阅读");
            }
            if (user != null) part.countReading(user);
            JsonObject data = new JsonObject();
            data.addProperty("chapterNum", num);
            data.add("title", chapter.get("title"));
            data.add("content", chapter.get("text"));
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/read/addHistory", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            part.history.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                    .put(book.get("bookId").getAsString(), number(request.param("chapterNum")));
            ShelfEndpoints.recordRead(server, user, book.get("bookId").getAsString(), number(request.param("chapterNum")));
            return StandInServer.Reply.ok(null);
        });

        server.route("/api/read/getHistory", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            String bookId = book.get("bookId").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("bookId", bookId);
            data.add("bookname", book.get("bookName"));
            data.add("author", book.get("author"));
            data.addProperty("chapterTotalNum", book.getAsJsonArray("chapters").size());
            data.addProperty("type", 0);
            data.addProperty("readChapterNum", part.history.getOrDefault(user, Map.of()).getOrDefault(bookId, 0));
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/operation/getReadRedPacketEvent", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            long[] day = part.reading.get(user);
            JsonObject data = new JsonObject();
            data.addProperty("readTime", (day == null || day[0] != today() ? 0 : (day[2] - day[1]) / 1000)
                    + server.readElsewhere.getOrDefault(user, 0L));
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/operation/getRedPacketInfo", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject data = new JsonObject();
            if (!Long.valueOf(today()).equals(part.packetsTaken.get(user))) {
                JsonObject packet = new JsonObject();
                packet.addProperty("redPacketId", packetId(user));
                packet.addProperty("scrolls", String.valueOf(RED_PACKET_SCROLLS));
                data.add("redPacketInfo", packet);
            }
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/operation/getRedPacket", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            if (!packetId(user).equals(request.param("redPacketId"))) {
                return StandInServer.Reply.error(NO_BOOK, "红包不存在");
            }
            if (Long.valueOf(today()).equals(part.packetsTaken.get(user))) {
                return StandInServer.Reply.error(TAKEN, "今天的红包已领取");
            }
            part.packetsTaken.put(user, today());
            JsonObject info = server.users.get(user);
            info.addProperty("scrolls", String.valueOf(Integer.parseInt(info.get("scrolls").getAsString()) + RED_PACKET_SCROLLS));
            return new StandInServer.Reply(StandInServer.OK, "领取成功，获得" + RED_PACKET_SCROLLS + "书券", null);
        });
    }

    private void countReading(String user) {
        long now = System.currentTimeMillis();
        long[] day = reading.get(user);
        if (day == null || day[0] != today()) {
            reading.put(user, new long[]{today(), now, now});
        } else {
            day[2] = now;
        }
    }

    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    /** The id of the user's red packet of the day. */
    private static String packetId(String user) {
        return user + "-" + today();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static JsonObject book(StandInServer server, String bookId) {
        for (JsonElement e : server.data.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return e.getAsJsonObject();
        }
        return null;
    }
}
