package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's endpoints of the bookstore's book rooms, finished books, news feed and VIP
 * audiobooks, computed from the catalogue and data/rooms.json:
 * - /api/bookRoom/list: the room titles of rooms.json and one page of the rooms of title clsID
 *   (the first title when clsID is empty); a room is a catalogue category of that title, its desc
 *   the number of catalogue books in it, its scheme the category's link;
 * - /api/finishBook/list (the app names no address; FinishBookActivity chose this one): for the
 *   room title "id", its finished books (catalogue status "完结") as a banner, the "all finished"
 *   row and one small book row each;
 * - /api/bookstore/hotSpot: page "page" (from 0) of the hot spots of rooms.json, 5 a page;
 * - /api/audiobook/vipBookList: one page of the catalogue's VIP audiobooks (isVip 1).
 */
class RoomEndpoints {

    private static final int HOT_SPOT_PAGE_SIZE = 5;

    static void register(StandInServer server) throws IOException {
        JsonObject rooms = StandInServer.load("rooms.json");

        server.route("/api/bookRoom/list", request -> {
            JsonObject selected = roomTitle(rooms, request.param("clsID"));
            if (selected == null) return StandInServer.Reply.error(101, "书库不存在");
            JsonArray titles = new JsonArray();
            for (JsonElement e : rooms.getAsJsonArray("roomTitles")) {
                JsonObject title = new JsonObject();
                title.add("clsID", e.getAsJsonObject().get("clsID"));
                title.add("titleName", e.getAsJsonObject().get("titleName"));
                title.addProperty("type", "0");
                title.addProperty("select", e == selected ? "1" : "0");
                titles.add(title);
            }
            List<JsonObject> categories = new ArrayList<>();
            for (JsonElement id : selected.getAsJsonArray("categories")) {
                for (JsonElement c : server.data.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("clsID").equals(id)) categories.add(c.getAsJsonObject());
                }
            }
            JsonArray content = new JsonArray();
            for (JsonObject category : page(categories, request, "pageNum", 1, 16)) {
                List<JsonObject> books = books(server, category.get("clsName").getAsString(), false);
                JsonObject room = new JsonObject();
                room.addProperty("imageUrl", "/icons/category/" + category.get("clsID").getAsString() + ".png");
                room.add("title", category.get("clsName"));
                room.addProperty("desc", String.valueOf(books.size()));
                room.addProperty("scheme", "fread://fyreader?type=bookClassify&id=" + category.get("clsID").getAsString());
                content.add(room);
            }
            JsonObject data = new JsonObject();
            data.add("titleItems", titles);
            data.add("contentList", content);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/finishBook/list", request -> {
            String id = request.param("id");
            JsonObject title = id == null || id.isEmpty() ? null : roomTitle(rooms, id);
            if (title == null) return StandInServer.Reply.error(101, "频道不存在");
            List<JsonObject> finished = new ArrayList<>();
            for (JsonElement clsID : title.getAsJsonArray("categories")) {
                for (JsonElement c : server.data.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("clsID").equals(clsID)) {
                        finished.addAll(books(server, c.getAsJsonObject().get("clsName").getAsString(), true));
                    }
                }
            }
            JsonArray banner = new JsonArray();
            JsonArray small = new JsonArray();
            for (JsonObject book : finished) {
                if (banner.size() < 3) banner.add(RankEndpoints.cell(book));
                small.add(RankEndpoints.cell(book));
            }
            JsonObject all = new JsonObject();
            all.addProperty("desc", "共" + finished.size() + "本");
            all.addProperty("scheme", "fread://fyreader?type=finishBookList&id=" + id);
            JsonArray allList = new JsonArray();
            allList.add(all);
            JsonArray modules = new JsonArray();
            modules.add(module(1, "", banner));
            modules.add(module(10, "全部完本", allList));
            modules.add(module(6, "", small));
            return StandInServer.Reply.ok(modules);
        });

        server.route("/api/bookstore/hotSpot", request -> {
            List<JsonObject> spots = new ArrayList<>();
            for (JsonElement e : rooms.getAsJsonArray("hotSpots")) spots.add(e.getAsJsonObject());
            JsonArray page = new JsonArray();
            for (JsonObject spot : page(spots, request, "page", 0, HOT_SPOT_PAGE_SIZE)) page.add(spot);
            JsonObject data = new JsonObject();
            data.add("hotSpotInfo", page);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/audiobook/vipBookList", request -> {
            List<JsonObject> vip = new ArrayList<>();
            for (JsonElement e : server.data.getAsJsonArray("audiobooks")) {
                JsonObject book = e.getAsJsonObject();
                if (book.has("isVip") && book.get("isVip").getAsInt() == 1) vip.add(book);
            }
            JsonArray list = new JsonArray();
            for (JsonObject book : page(vip, request, "pageNum", 1, 15)) {
                JsonObject cell = new JsonObject();
                cell.addProperty("scheme", "fread://fyreader?type=audioBookDetail&id=" + book.get("bookId").getAsString());
                cell.addProperty("imageUrl", RankEndpoints.text(book, "cover"));
                cell.addProperty("title", RankEndpoints.text(book, "bookName"));
                cell.addProperty("author", RankEndpoints.text(book, "author"));
                cell.addProperty("desc", RankEndpoints.text(book, "intro"));
                cell.addProperty("classify", RankEndpoints.text(book, "category"));
                cell.addProperty("bookType", "4");
                list.add(cell);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return StandInServer.Reply.ok(data);
        });
    }

    /** The room title clsID of rooms.json; the first one when clsID is empty; null when unknown. */
    private static JsonObject roomTitle(JsonObject rooms, String clsID) {
        for (JsonElement e : rooms.getAsJsonArray("roomTitles")) {
            if (clsID == null || clsID.isEmpty() || e.getAsJsonObject().get("clsID").getAsString().equals(clsID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue books of a category; only the finished ones when finishedOnly. */
    private static List<JsonObject> books(StandInServer server, String category, boolean finishedOnly) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (category.equals(RankEndpoints.text(book, "category")) && (!finishedOnly || "完结".equals(RankEndpoints.text(book, "status")))) {
                books.add(book);
            }
        }
        return books;
    }

    /** The items of one page; pages are counted from first, pageSize comes from the request or the default. */
    private static List<JsonObject> page(List<JsonObject> items, StandInServer.Request request, String pageKey,
                                         int first, int defaultSize) {
        int page = Math.max(first, Integer.parseInt(request.params.getOrDefault(pageKey, String.valueOf(first))));
        int size = Math.max(1, Integer.parseInt(request.params.getOrDefault("pageSize", String.valueOf(defaultSize))));
        int from = Math.min(items.size(), (page - first) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private static JsonObject module(int modelType, String title, JsonArray list) {
        JsonObject module = new JsonObject();
        module.addProperty("modelType", modelType);
        module.addProperty("title", title);
        module.add("list", list);
        return module;
    }
}
