package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's endpoints of the bookstore's leaderboard and categories. The leaderboards
 * of data/rank.json rank every catalogue book by the list's score of it (none = 0); the categories
 * are the catalogue's, whose books are those of that category.
 */
class RankEndpoints {

    static void register(StandInServer server) throws IOException {
        JsonObject rank = StandInServer.load("rank.json");

        // The leaderboard titles and one page of the list "id" (the first list when id is empty).
        server.route("/api/leaderBoard/list", request -> {
            JsonArray boards = rank.getAsJsonArray("leaderBoards");
            String id = request.param("id");
            JsonObject board = null;
            for (JsonElement e : boards) {
                if (id == null || id.isEmpty() || e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    board = e.getAsJsonObject();
                    break;
                }
            }
            if (board == null) return StandInServer.Reply.error(101, "榜单不存在");
            JsonArray titles = new JsonArray();
            for (JsonElement e : boards) {
                JsonObject title = new JsonObject();
                title.addProperty("titleID", e.getAsJsonObject().get("id").getAsString());
                title.addProperty("titleName", e.getAsJsonObject().get("titleName").getAsString());
                title.addProperty("type", "1");
                title.addProperty("select", e == board ? "1" : "0");
                titles.add(title);
            }
            JsonObject scores = board.getAsJsonObject("scores");
            List<JsonObject> books = books(server);
            books.sort(Comparator.comparingLong((JsonObject b) -> -score(scores, b)));
            JsonArray content = new JsonArray();
            for (JsonObject book : page(books, request)) {
                JsonObject cell = cell(book);
                cell.addProperty("heatNum", String.valueOf(score(scores, book)));
                content.add(cell);
            }
            JsonObject data = new JsonObject();
            data.add("titleItems", titles);
            data.add("contentList", content);
            return StandInServer.Reply.ok(data);
        });

        // The catalogue categories named by classfyIDs (comma-separated), in that order; when there
        // are several, first "全部" (all), whose ids are all of them.
        server.route("/api/classify/titleItems", request -> {
            JsonArray categories = new JsonArray();
            List<String> known = new ArrayList<>();
            for (String id : ids(request)) {
                JsonObject category = category(server, id);
                if (category == null) continue;
                known.add(id.trim());
                categories.add(classify(id.trim(), category.get("clsName").getAsString()));
            }
            JsonArray items = new JsonArray();
            if (known.size() > 1) items.add(classify(String.join(",", known), "全部"));
            items.addAll(categories);
            return StandInServer.Reply.ok(items);
        });

        // One page of the catalogue books in any of the categories classfyIDs.
        server.route("/api/classify/list", request -> {
            List<String> names = new ArrayList<>();
            for (String id : ids(request)) {
                JsonObject category = category(server, id);
                if (category != null) names.add(category.get("clsName").getAsString());
            }
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : books(server)) {
                if (book.has("category") && names.contains(book.get("category").getAsString())) books.add(book);
            }
            JsonArray content = new JsonArray();
            for (JsonObject book : page(books, request)) content.add(cell(book));
            return StandInServer.Reply.ok(content);
        });
    }

    private static JsonObject classify(String clsID, String clsName) {
        JsonObject item = new JsonObject();
        item.addProperty("clsID", clsID);
        item.addProperty("clsName", clsName);
        return item;
    }

    private static List<JsonObject> books(StandInServer server) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("books")) books.add(e.getAsJsonObject());
        return books;
    }

    private static long score(JsonObject scores, JsonObject book) {
        JsonElement s = scores.get(book.get("bookId").getAsString());
        return s == null ? 0 : s.getAsLong();
    }

    private static List<String> ids(StandInServer.Request request) {
        String ids = request.param("classfyIDs");
        return ids == null || ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    private static JsonObject category(StandInServer server, String id) {
        JsonArray categories = server.data.getAsJsonArray("categories");
        if (categories == null) return null;
        for (JsonElement e : categories) {
            if (e.getAsJsonObject().get("clsID").getAsString().equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The books of page pageNum (from 1) of pageSize books. */
    private static List<JsonObject> page(List<JsonObject> books, StandInServer.Request request) {
        int pageNum = Math.max(1, Integer.parseInt(request.params.getOrDefault("pageNum", "1")));
        int pageSize = Math.max(1, Integer.parseInt(request.params.getOrDefault("pageSize", "10")));
        int from = Math.min(books.size(), (pageNum - 1) * pageSize);
        return books.subList(from, Math.min(books.size(), from + pageSize));
    }

    /** A catalogue book as the store's book cell; its scheme opens the book's detail. */
    static JsonObject cell(JsonObject book) {
        JsonObject cell = new JsonObject();
        cell.addProperty("scheme", "fread://fyreader?type=bookDetail&id=" + book.get("bookId").getAsString());
        cell.addProperty("imageUrl", text(book, "cover"));
        cell.addProperty("title", text(book, "bookName"));
        cell.addProperty("desc", text(book, "intro"));
        cell.addProperty("author", text(book, "author"));
        cell.addProperty("classify", text(book, "category"));
        cell.addProperty("bookStateStr", text(book, "status"));
        cell.addProperty("bookType", text(book, "bookType"));
        return cell;
    }

    static String text(JsonObject book, String key) {
        return book.has(key) ? book.get(key).getAsString() : "";
    }

}
