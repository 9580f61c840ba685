package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's endpoints of the story editor (com.talnoria.tapRead), whose service
 * answers code 200 for success. Its stories, chapters and categories start as data/story.json;
 * uploaded pictures are kept in memory.
 * - GET /data/category/: the categories, {category: [{id, name}]};
 * - GET /data/books/{bid}/chapters/{cid}/: a chapter with its book's details, actors and entries;
 *   cid "newbook" gives a new, empty chapter of the book;
 * - POST /api/books/{bid}/ (story, actors: JSON arrays; title): saves the entries and actors as
 *   the book's last chapter; bid "newbook" makes a new book; answers {bid, cid};
 * - POST /api/books/{bid}/chapters/{cid}/ (bookname, keyword, cover, category): publishes the
 *   book with these details;
 * - POST /api/upload/ (type avatar, content or cover; a file "file"): keeps the picture and
 *   answers its address {imgurl}, served by GET /data/images/{n}.jpg (a path chosen here, in the
 *   style of the service's /data/ reads).
 * The writes (save, publish, upload) answer 152 to a guest; a book belongs to the user who made
 * it ("owner"), and another user's save or publish of it is refused.
 * /api/books/ itself is the store's book detail (DetailEndpoints), so each story book's path
 * /api/books/{bid}/ is routed here on its own, as the core's prefix match allows.
 */
class StoryEndpoints {

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;

    static void register(StandInServer server) throws IOException {
        JsonObject story = StandInServer.load("story.json");
        JsonObject books = story.getAsJsonObject("books");
        Map<String, byte[]> images = new ConcurrentHashMap<>();

        server.route("/data/category/", request -> ok(category(story)));

        server.route("/data/books/", request -> {
            String[] parts = request.path.split("/");
            // "", "data", "books", bid, "chapters", cid
            JsonObject book = parts.length > 5 ? books.getAsJsonObject(parts[3]) : null;
            if (book == null) return error(NOT_FOUND, "故事不存在");
            JsonObject chapters = book.getAsJsonObject("chapters");
            JsonObject chapter = parts[5].equals("newbook") ? new JsonObject() : chapters.getAsJsonObject(parts[5]);
            if (chapter == null) return error(NOT_FOUND, "章节不存在");
            JsonObject data = new JsonObject();
            data.addProperty("bid", parts[3]);
            if (!parts[5].equals("newbook")) data.addProperty("cid", parts[5]);
            for (String key : new String[]{"bookname", "keyword", "cover", "category"}) {
                data.add(key, book.get(key));
            }
            data.add("actors", chapter.has("actors") ? chapter.get("actors") : new JsonArray());
            data.add("story", chapter.has("story") ? chapter.get("story") : new JsonArray());
            return ok(data);
        });

        routeBook(server, story, books, "newbook");
        for (String bid : books.keySet()) routeBook(server, story, books, bid);

        server.route("/api/upload/", request -> {
            if (server.userOf(request) == null) return error(StandInServer.NOT_LOGGED_IN, "请先登录");
            String type = request.param("type");
            byte[] file = request.files.get("file");
            if (type == null || !type.matches("avatar|content|cover")) {
                return error(BAD_REQUEST, "未知的图片类型");
            }
            if (file == null || file.length == 0) return error(BAD_REQUEST, "没有图片");
            String name = (images.size() + 1) + ".jpg";
            images.put(name, file);
            JsonObject data = new JsonObject();
            data.addProperty("imgurl", "http://" + request.headers.get("Host") + "/data/images/" + name);
            return ok(data);
        });

        server.route("/data/images/", request -> {
            byte[] file = images.get(request.path.substring("/data/images/".length()));
            return file == null ? error(NOT_FOUND, "图片不存在") : StandInServer.Reply.ok(file);
        });
    }

    /** Routes /api/books/{bid}/ of one story book to saveBook. */
    private static void routeBook(StandInServer server, JsonObject story, JsonObject books, String bid) {
        server.route("/api/books/" + bid + "/", request -> saveBook(server, story, books, request));
    }

    /** Saves a chapter (/api/books/{bid}/) or publishes the book (/api/books/{bid}/chapters/{cid}/). */
    private static StandInServer.Reply saveBook(StandInServer server, JsonObject story, JsonObject books,
                                                StandInServer.Request request) {
        String[] parts = request.path.split("/");
        // "", "api", "books", bid[, "chapters", cid]
        String user = server.userOf(request);
        if (user == null) return error(StandInServer.NOT_LOGGED_IN, "请先登录");
        JsonObject owned = books.getAsJsonObject(parts[3]);
        if (owned != null && !owned.get("owner").getAsString().equals(user)) return error(FORBIDDEN, "不是你的故事");
        if (parts.length > 5) return publish(story, owned, parts[5], request);
        JsonArray entries = array(request.param("story"));
        JsonArray actors = array(request.param("actors"));
        if (entries == null || entries.size() == 0) return error(BAD_REQUEST, "故事内容为空");
        if (actors == null || actors.size() == 0) return error(BAD_REQUEST, "没有角色");
        String bid = parts[3];
        JsonObject book = owned;
        if (bid.equals("newbook")) {
            bid = String.valueOf(books.size() + 1);
            book = new JsonObject();
            book.addProperty("bookname", "");
            book.addProperty("keyword", "");
            book.addProperty("cover", "");
            book.addProperty("category", "0");
            book.addProperty("owner", user);
            book.add("chapters", new JsonObject());
            books.add(bid, book);
            routeBook(server, story, books, bid);
        }
        if (book == null) return error(NOT_FOUND, "故事不存在");
        String title = request.param("title");
        if (title != null && !title.isEmpty()) book.addProperty("bookname", title);
        JsonObject chapters = book.getAsJsonObject("chapters");
        String cid = chapters.size() == 0 ? "1" : String.valueOf(chapters.size());
        JsonObject chapter = new JsonObject();
        chapter.add("actors", actors);
        chapter.add("story", entries);
        chapters.add(cid, chapter);
        JsonObject data = new JsonObject();
        data.addProperty("bid", bid);
        data.addProperty("cid", cid);
        return ok(data);
    }

    /** Sets the book's details from the publish form; the chapter must be one of the book's. */
    private static StandInServer.Reply publish(JsonObject story, JsonObject book, String cid, StandInServer.Request request) {
        if (book == null || !book.getAsJsonObject("chapters").has(cid)) {
            return error(NOT_FOUND, "故事不存在");
        }
        for (String key : new String[]{"bookname", "keyword", "cover", "category"}) {
            String value = request.param(key);
            if (value == null || value.isEmpty()) return error(BAD_REQUEST, "缺少" + key);
        }
        boolean known = false;
        for (JsonElement c : story.getAsJsonArray("category")) {
            known |= c.getAsJsonObject().get("id").getAsString().equals(request.param("category"));
        }
        if (!known) return error(BAD_REQUEST, "没有这个分类");
        for (String key : new String[]{"bookname", "keyword", "cover", "category"}) {
            book.addProperty(key, request.param(key));
        }
        book.addProperty("published", true);
        return ok(null);
    }

    private static JsonObject category(JsonObject story) {
        JsonObject data = new JsonObject();
        data.add("category", story.get("category").deepCopy());
        return data;
    }

    /** The JSON array text parses to, or null when it is not one. */
    private static JsonArray array(String text) {
        try {
            JsonElement e = text == null ? null : JsonParser.parseString(text);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The service's errors carry an empty data object too, which its readers parse first. */
    private static StandInServer.Reply error(int code, String msg) {
        return new StandInServer.Reply(code, msg, new JsonObject());
    }

    private static StandInServer.Reply ok(Object data) {
        return new StandInServer.Reply(OK, "success", data);
    }
}
