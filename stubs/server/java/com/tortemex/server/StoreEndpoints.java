package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in server's endpoints of the bookstore home: channel titles, channel lists, the free
 * tab, covers. The channels are in data/store.json; their cells are built from the catalogue's
 * books and audiobooks. The app names no address for the lists; these were chosen in its style
 * (BookStoreApi):
 * - GET /api/bookStore/titleItems: the channel titles;
 * - GET /api/bookStore/storeList and /api/bookStore/title9StoreList {titleID, pageNum, pageSize}:
 *   page 1 (also when pageNum is absent) is the channel's modules, then the title "猜你喜欢" and
 *   the first pageSize (15 when absent) entries of the channel's feed; page n > 1 is "猜你喜欢"
 *   and the feed's n-th page; past the feed's end an empty list. An unknown titleID gives 101;
 * - /covers/&lt;name&gt;.png: a small PNG of one colour, computed from the name;
 * - /fw/store/activity&lt;titleID&gt;.shtml: the page of a web channel, its books as links;
 * - POST /api/receiverGiftBag: 152 for a guest; 100 the first time for a user, then 107.
 */
class StoreEndpoints {

    static void register(StandInServer server) throws IOException {
        JsonObject store = StandInServer.load("store.json");
        JsonObject channels = store.getAsJsonObject("channels");
        Set<String> giftReceivers = ConcurrentHashMap.newKeySet();

        server.route("/api/bookStore/titleItems", request -> StandInServer.Reply.ok(store.get("titleItems").deepCopy()));

        StandInServer.Handler storeList = request -> {
            JsonObject channel = channels.getAsJsonObject(String.valueOf(request.param("titleID")));
            if (channel == null || !channel.has("feed")) return StandInServer.Reply.error(101, "频道不存在");
            String origin = "http://" + request.headers.get("Host");
            int page = request.param("pageNum") == null ? 1 : Integer.parseInt(request.param("pageNum"));
            int pageSize = request.param("pageSize") == null ? 15 : Integer.parseInt(request.param("pageSize"));
            String bookType = channel.has("bookType") ? channel.get("bookType").getAsString() : "0";
            JsonArray rows = new JsonArray();
            if (page == 1) {
                for (JsonElement m : channel.getAsJsonArray("modules")) {
                    rows.add(module(server, store, m.getAsJsonObject(), origin, bookType));
                }
            }
            JsonObject feed = module(server, store, channel.getAsJsonObject("feed"), origin, bookType);
            JsonArray all = feed.getAsJsonArray("list");
            JsonArray pageCells = new JsonArray();
            for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.size(), page * pageSize); i++) {
                pageCells.add(all.get(i));
            }
            if (pageCells.size() > 0) {
                JsonObject title = new JsonObject();
                title.addProperty("modelType", 5);
                title.addProperty("title", "猜你喜欢");
                rows.add(title);
                feed.add("list", pageCells);
                rows.add(feed);
            }
            return StandInServer.Reply.ok(rows);
        };
        server.route("/api/bookStore/storeList", storeList);
        server.route("/api/bookStore/title9StoreList", storeList);

        server.route("/covers/", request -> StandInServer.Reply.ok(png(request.path)));

        server.route("/fw/store/", request -> {
            String id = request.path.replaceAll(".*/activity(\\w+)\\.shtml$", "$1");
            JsonObject channel = channels.getAsJsonObject(id);
            if (channel == null || !channel.has("page")) return StandInServer.Reply.error(404, "no such page");
            JsonObject page = channel.getAsJsonObject("page");
            StringBuilder html = new StringBuilder("<html><body><h1>" + page.get("title").getAsString() + "</h1><ul>");
            for (JsonElement bookId : page.getAsJsonArray("books")) {
                JsonObject book = find(server.data.getAsJsonArray("books"), bookId.getAsString());
                html.append("<li><a href=\"fread://fyreader?type=bookDetail&id=").append(book.get("bookId").getAsString())
                        .append("\">").append(book.get("bookName").getAsString()).append("</a> ")
                        .append(book.get("author").getAsString()).append("</li>");
            }
            return StandInServer.Reply.ok(html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        server.route("/api/receiverGiftBag", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            if (!giftReceivers.add(user)) return new StandInServer.Reply(107, "礼包已领取过", null);
            return new StandInServer.Reply(StandInServer.OK, "礼包领取成功", null);
        });
    }

    /** One row {modelType, title, list} of a module of store.json, its cells built from the catalogue. */
    private static JsonObject module(StandInServer server, JsonObject store, JsonObject m, String origin, String bookType) {
        JsonObject row = new JsonObject();
        row.add("modelType", m.get("modelType"));
        if (m.has("title")) row.add("title", m.get("title"));
        JsonArray list = new JsonArray();
        JsonArray books = server.data.getAsJsonArray("books");
        if (m.has("books")) {
            for (JsonElement id : m.getAsJsonArray("books")) list.add(bookCell(find(books, id.getAsString()), origin, bookType, "bookDetail"));
        }
        if (m.has("categories") && m.get("categories").isJsonArray()) {
            JsonArray categories = m.getAsJsonArray("categories");
            for (JsonElement b : books) {
                if (categories.size() == 0 || categories.contains(b.getAsJsonObject().get("category"))) {
                    list.add(bookCell(b.getAsJsonObject(), origin, bookType, "bookDetail"));
                }
            }
        } else if (m.has("categories")) {
            for (JsonElement c : server.data.getAsJsonArray("categories")) {
                String name = c.getAsJsonObject().get("clsName").getAsString();
                list.add(entry(name, origin, "fread://fyreader?type=bookClassify&id="
                        + c.getAsJsonObject().get("clsID").getAsString() + "&title=" + URLEncoder.encode(name, StandardCharsets.UTF_8)));
            }
        }
        if (m.has("entries")) {
            for (JsonElement e : m.getAsJsonArray("entries")) {
                JsonObject en = e.getAsJsonObject();
                list.add(entry(en.get("title").getAsString(), origin, en.get("scheme").getAsString()));
            }
        }
        if (m.has("audiobooks")) {
            for (JsonElement id : m.getAsJsonArray("audiobooks")) {
                list.add(bookCell(find(server.data.getAsJsonArray("audiobooks"), id.getAsString()), origin, bookType, "audioBookDetail"));
            }
        }
        row.add("list", list);
        return row;
    }

    /** A cell of the category row: a title, an icon and the page it opens. */
    private static JsonObject entry(String title, String origin, String scheme) {
        JsonObject cell = new JsonObject();
        cell.addProperty("title", title);
        cell.addProperty("imageUrl", origin + "/covers/" + URLEncoder.encode(title, StandardCharsets.UTF_8) + ".png");
        cell.addProperty("scheme", scheme);
        return cell;
    }

    private static JsonObject bookCell(JsonObject book, String origin, String bookType, String schemeType) {
        String id = book.get("bookId").getAsString();
        JsonObject cell = new JsonObject();
        cell.addProperty("bookId", id);
        cell.add("title", book.get("bookName"));
        cell.add("author", book.get("author"));
        cell.add("desc", book.get("intro"));
        cell.add("classify", book.get("category"));
        cell.addProperty("bookStateStr", book.has("chapters") ? "连载" : "");
        cell.addProperty("bookType", bookType);
        cell.addProperty("heatNum", String.valueOf(Integer.parseInt(id) * 131 % 30000));
        cell.addProperty("imageUrl", origin + (book.has("cover") ? book.get("cover").getAsString() : "/covers/" + id + ".png"));
        cell.addProperty("scheme", "fread://fyreader?type=" + schemeType + "&id=" + id);
        return cell;
    }

    private static JsonObject find(JsonArray items, String bookId) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return e.getAsJsonObject();
        }
        throw new IllegalArgumentException("no book " + bookId);
    }

    /** A 24×32 PNG of one colour, picked from the name. */
    static byte[] png(String name) throws IOException {
        int w = 24, h = 32, rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typed);
        d.writeInt(data.length);
        d.write(typed);
        d.writeInt((int) crc.getValue());
    }

}
