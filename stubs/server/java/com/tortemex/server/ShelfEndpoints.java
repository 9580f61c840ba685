package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

/**
 * The stand-in server's endpoints of the bookshelf. data/shelf.json holds the gift bag, the ids of
 * the recommended books and the shelf events (each with the link it opens, a book scheme, and its last day).
 * - POST /api/bookshelf/checkUpdate {bookIds: ids joined by ","}: {bookList}: each catalogue book
 *   named, with its chapter total now (type 2, a text book);
 * - POST /api/getGiftBagInfo: the gift bag {title, desc};
 * - POST /api/bookshelf/recommend: {bookList} of the recommended books, as RecommendBookInfo;
 * - POST /api/bookshelf/historyTimeline: {bookList}: the signed-in user's books read, the last read
 *   first, each with readChapterNum (the chapter number read, from 1, as /api/read/getHistory); 152 for a guest;
 * - POST /api/bookshelf/getEventList: {eventList} of the events not yet over, each with its picture
 *   (/shelf/events/&lt;id&gt;.png, a one-colour PNG) and link (url).
 * The reading history is kept here under data "readHistory" (user → [{bookId, chapter, time}], the
 * last read last), written by recordRead; the reader's /api/read/addHistory keeps its own positions,
 * which offer no public read yet.
 */
public class ShelfEndpoints {

    static void register(StandInServer server) throws IOException {
        JsonObject shelf = StandInServer.load("shelf.json");
        server.data.add("readHistory", new JsonObject());

        server.route("/api/bookshelf/checkUpdate", request -> {
            JsonArray list = new JsonArray();
            String ids = request.param("bookIds");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JsonObject book = book(server, id);
                if (book == null) continue;
                JsonObject info = new JsonObject();
                info.addProperty("bookId", id);
                info.add("bookName", book.get("bookName"));
                info.addProperty("chapterTotalNum", book.getAsJsonArray("chapters").size());
                info.addProperty("bookCoverUrl", cover(request, book));
                info.addProperty("isSerial", serial(book) ? 1 : 0);
                info.addProperty("type", 2);
                list.add(info);
            }
            return StandInServer.Reply.ok(bookList(list));
        });

        server.route("/api/getGiftBagInfo", request -> StandInServer.Reply.ok(shelf.get("giftBag").deepCopy()));

        server.route("/api/bookshelf/recommend", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : shelf.getAsJsonArray("recommend")) {
                JsonObject book = book(server, id.getAsString());
                JsonObject info = new JsonObject();
                info.addProperty("bookId", Integer.parseInt(id.getAsString()));
                info.add("bookName", book.get("bookName"));
                info.addProperty("isSerial", serial(book) ? 1 : 0);
                info.addProperty("bookCoverUrl", cover(request, book));
                info.addProperty("chapterTotalSize", book.getAsJsonArray("chapters").size());
                info.addProperty("bookStatus", serial(book) ? 0 : 1);
                info.addProperty("type", 0);
                list.add(info);
            }
            return StandInServer.Reply.ok(bookList(list));
        });

        server.route("/api/bookshelf/historyTimeline", request -> {
            String user = server.userOf(request);
            if (user == null) return new StandInServer.Reply(StandInServer.NOT_LOGGED_IN, "请先登录", new JsonObject());
            JsonArray read = server.data.getAsJsonObject("readHistory").getAsJsonArray(user);
            JsonArray list = new JsonArray();
            for (int i = read == null ? -1 : read.size() - 1; i >= 0; i--) {
                JsonObject entry = read.get(i).getAsJsonObject();
                JsonObject book = book(server, entry.get("bookId").getAsString());
                JsonObject info = new JsonObject();
                info.add("bookId", entry.get("bookId"));
                info.add("bookname", book.get("bookName"));
                info.add("author", book.get("author"));
                info.addProperty("coverUrl", cover(request, book));
                info.addProperty("chapterTotalNum", book.getAsJsonArray("chapters").size());
                info.add("createTime", entry.get("time"));
                info.addProperty("isSerial", serial(book));
                info.add("readChapterNum", entry.get("chapter"));
                info.addProperty("type", 0);
                list.add(info);
            }
            return StandInServer.Reply.ok(bookList(list));
        });

        server.route("/api/bookshelf/getEventList", request -> {
            JsonArray list = new JsonArray();
            String origin = "http://" + request.headers.get("Host");
            for (JsonElement e : shelf.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                if (LocalDate.parse(event.get("endDate").getAsString()).isBefore(LocalDate.now())) continue;
                JsonObject info = new JsonObject();
                info.add("eventId", event.get("eventId"));
                info.addProperty("picUrl", origin + "/shelf/events/" + event.get("eventId").getAsString() + ".png");
                info.add("url", event.get("url"));
                list.add(info);
            }
            JsonObject data = new JsonObject();
            data.add("eventList", list);
            return StandInServer.Reply.ok(data);
        });

        server.route("/shelf/events/", request -> StandInServer.Reply.ok(StoreEndpoints.png(request.path)));
    }

    /** Records that user read bookId up to chapter number chapter (from 1), as the last book read. */
    public static void recordRead(StandInServer server, String user, String bookId, int chapter) {
        JsonObject history = server.data.getAsJsonObject("readHistory");
        if (!history.has(user)) history.add(user, new JsonArray());
        JsonArray read = history.getAsJsonArray(user);
        for (int i = read.size() - 1; i >= 0; i--) {
            if (read.get(i).getAsJsonObject().get("bookId").getAsString().equals(bookId)) read.remove(i);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("bookId", bookId);
        entry.addProperty("chapter", chapter);
        entry.addProperty("time", System.currentTimeMillis());
        read.add(entry);
    }

    private static JsonObject bookList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("bookList", list);
        return data;
    }

    private static JsonObject book(StandInServer server, String bookId) {
        for (JsonElement e : server.data.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean serial(JsonObject book) {
        return !(book.has("status") && "完结".equals(book.get("status").getAsString()));
    }

    private static String cover(StandInServer.Request request, JsonObject book) {
        String id = book.get("bookId").getAsString();
        return "http://" + request.headers.get("Host") + (book.has("cover") ? book.get("cover").getAsString() : "/covers/" + id + ".png");
    }

}
