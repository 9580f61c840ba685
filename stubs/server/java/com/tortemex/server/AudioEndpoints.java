package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints of the audiobook part. Albums are the catalogue's "audiobooks";
 * data/audio.json gives each its chapters ("albums", else "default"): name, length in seconds,
 * whether it is locked (sold at "chapterPrice" coins), date. A chapter's id is "bookId-n" (n from
 * 1), its audio a short WAV this server makes at start: /audio/&lt;bookId&gt;/&lt;chapterId&gt;.wav.
 * A locked chapter is paid (isPay 1) for a user who bought it, or, in a VIP album (isVip 1), for a
 * VIP user (isMonthly "1"; only a test's own call, grantVip, makes one).
 * The app names no address for the album's details; /api/audiobook/bookDetail was chosen beside the
 * others.
 * - /api/audiobook/bookDetail {bookId}: {bookInfo, extended {partPageSize}}; no bookInfo for an
 *   unknown album;
 * - /api/audiobook/directory {bookId, chapterNum, getNum, isOrder}: chapterList of getNum chapters
 *   (all when empty) from chapter chapterNum (from 1), reversed for isOrder 1; 102 unknown album;
 * - /api/audiobook/addHistory {bookId, chapterId}: records the chapter as the user's last of that
 *   album (history); 152 for a guest, 102 for an unknown chapter;
 * - /api/audiobook/getBuyBatchChapter {type, bookId, chapterId}: the options to buy the chapter
 *   (type 0) or the next "batchSizes" unpaid locked chapters from it (type 1, batchId = how many),
 *   and the account {balance, scrolls, isNoTip}; 120 when the chapter needs no buying;
 * - /api/audiobook/buyChapter {bookId, chapterId, isNoTip}, /api/audiobook/buyBatchChapter {bookId,
 *   batchId, chapterId}: take the price from the balance, then the vouchers, and record the chapters
 *   as the user's; isNoTip 1 keeps "buy without asking"; 105 when the coins do not cover it, 120
 *   when nothing is left to buy; 152 for a guest.
 */
public class AudioEndpoints {

    static final int NO_BOOK = 102;
    static final int BOUGHT = 120;
    static final int NOT_ENOUGH = 105;

    static void register(StandInServer server) throws IOException {
        JsonObject audio = StandInServer.load("audio.json");
        int price = audio.get("chapterPrice").getAsInt();
        Map<Integer, byte[]> sounds = new LinkedHashMap<>();
        server.data.add("audioHistory", new JsonObject());
        server.data.add("audioNoTip", new JsonObject());

        server.route("/api/audiobook/bookDetail", request -> {
            JsonObject album = album(server, request.param("bookId"));
            JsonObject data = new JsonObject();
            if (album == null) return StandInServer.Reply.ok(data);
            JsonObject extra = extra(audio, album);
            JsonArray chapters = chapters(server, audio, album, request);
            String origin = "http://" + request.headers.get("Host");
            JsonObject info = new JsonObject();
            info.add("bookId", album.get("bookId"));
            info.add("title", album.get("bookName"));
            info.add("author", album.get("author"));
            info.add("auchor", album.get("anchor"));
            info.addProperty("coverImage", origin + album.get("cover").getAsString());
            info.add("description", album.get("intro"));
            info.add("isSerial", extra.get("isSerial"));
            info.add("tags", extra.get("tags"));
            info.add("copyright", extra.get("copyright"));
            info.addProperty("partPrice", String.valueOf(price));
            boolean locked = false;
            for (JsonElement c : extra.getAsJsonArray("chapters")) locked |= c.getAsJsonObject().get("locked").getAsBoolean();
            info.addProperty("priceDesc", locked ? price + "书币/集" : "免费");
            info.addProperty("totalPartNum", chapters.size());
            JsonObject category = new JsonObject();
            category.add("clsName", album.get("category"));
            info.add("category", category);
            JsonObject latest = new JsonObject();
            JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
            latest.add("chapterName", last.get("chapterName"));
            latest.add("chapterID", last.get("chapterId"));
            info.add("lastestChapter", latest);
            data.add("bookInfo", info);
            JsonObject extended = new JsonObject();
            extended.add("partPageSize", audio.get("pageSize"));
            data.add("extended", extended);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/audiobook/directory", request -> {
            JsonObject album = album(server, request.param("bookId"));
            if (album == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            JsonArray all = chapters(server, audio, album, request);
            int from = Math.max(number(request.param("chapterNum"), 1) - 1, 0);
            int count = number(request.param("getNum"), all.size());
            List<JsonElement> list = new ArrayList<>();
            for (int i = from; i < all.size() && i - from < count; i++) list.add(all.get(i));
            if ("1".equals(request.param("isOrder"))) java.util.Collections.reverse(list);
            JsonArray page = new JsonArray();
            list.forEach(page::add);
            JsonObject data = new JsonObject();
            data.add("chapterList", page);
            return StandInServer.Reply.ok(data);
        });

        server.route("/audio/", request -> {
            String[] parts = request.path.split("/");
            JsonObject chapter = parts.length == 4 ? chapter(server, audio, parts[2], parts[3].replace(".wav", "")) : null;
            if (chapter == null) return StandInServer.Reply.error(404, "no such audio");
            return StandInServer.Reply.ok(sounds.computeIfAbsent(chapter.get("seconds").getAsInt(), AudioEndpoints::wav));
        });

        server.route("/api/audiobook/addHistory", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            if (chapter(server, audio, request.param("bookId"), request.param("chapterId")) == null) {
                return StandInServer.Reply.error(NO_BOOK, "章节不存在");
            }
            JsonObject history = server.data.getAsJsonObject("audioHistory");
            if (!history.has(user)) history.add(user, new JsonObject());
            history.getAsJsonObject(user).addProperty(request.param("bookId"), request.param("chapterId"));
            return StandInServer.Reply.ok(new JsonObject());
        });

        server.route("/api/audiobook/getBuyBatchChapter", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            List<String> unpaid = unpaid(server, audio, user, request.param("bookId"), request.param("chapterId"), Integer.MAX_VALUE);
            if (unpaid == null) return StandInServer.Reply.error(NO_BOOK, "章节不存在");
            if (unpaid.isEmpty() || !unpaid.get(0).equals(request.param("chapterId"))) {
                return StandInServer.Reply.error(BOUGHT, "已购买");
            }
            JsonArray options = new JsonArray();
            options.add(option(0, "", "本集", price + "书币", price));
            int last = 1;
            for (JsonElement size : audio.getAsJsonArray("batchSizes")) {
                int n = Math.min(size.getAsInt(), unpaid.size());
                if (n <= last) continue;
                last = n;
                options.add(option(1, String.valueOf(n), "后" + n + "集", "共" + n * price + "书币", n * price));
            }
            JsonObject info = server.users.get(user);
            JsonObject account = new JsonObject();
            account.addProperty("balance", Integer.parseInt(info.get("balance").getAsString()));
            account.addProperty("scrolls", Integer.parseInt(info.get("scrolls").getAsString()));
            account.addProperty("rechargeUrl", "");
            JsonObject noTip = server.data.getAsJsonObject("audioNoTip");
            account.addProperty("isNoTip", noTip.has(user) ? noTip.get(user).getAsInt() : 0);
            JsonObject data = new JsonObject();
            data.add("batchList", options);
            data.add("accountInfo", account);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/audiobook/buyChapter", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            List<String> unpaid = unpaid(server, audio, user, request.param("bookId"), request.param("chapterId"), 1);
            if (unpaid == null) return StandInServer.Reply.error(NO_BOOK, "章节不存在");
            if (unpaid.isEmpty() || !unpaid.get(0).equals(request.param("chapterId"))) {
                return StandInServer.Reply.error(BOUGHT, "已购买");
            }
            StandInServer.Reply reply = pay(server, user, request.param("bookId"), unpaid, price);
            if (reply.code == StandInServer.OK) {
                server.data.getAsJsonObject("audioNoTip").addProperty(user, "1".equals(request.param("isNoTip")) ? 1 : 0);
            }
            return reply;
        });

        server.route("/api/audiobook/buyBatchChapter", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            List<String> unpaid = unpaid(server, audio, user, request.param("bookId"), request.param("chapterId"),
                    number(request.param("batchId"), 0));
            if (unpaid == null) return StandInServer.Reply.error(NO_BOOK, "章节不存在");
            if (unpaid.isEmpty()) return StandInServer.Reply.error(BOUGHT, "已购买");
            return pay(server, user, request.param("bookId"), unpaid, price * unpaid.size());
        });
    }

    /** Makes a signed-in user a VIP; only a test's own call does this. */
    public static void grantVip(StandInServer server, String userName) {
        server.users.get(userName).addProperty("isMonthly", "1");
    }

    /** The chapter the user last listened to in the album, as addHistory recorded it; null when none. */
    public static String lastListened(StandInServer server, String userName, String bookId) {
        JsonObject history = server.data.getAsJsonObject("audioHistory").getAsJsonObject(userName);
        return history == null || !history.has(bookId) ? null : history.get(bookId).getAsString();
    }

    /** Path → length in milliseconds of every chapter's audio this server holds. */
    public static Map<String, Integer> audioLengths(StandInServer server) throws IOException {
        JsonObject audio = StandInServer.load("audio.json");
        Map<String, Integer> lengths = new LinkedHashMap<>();
        for (JsonElement e : server.data.getAsJsonArray("audiobooks")) {
            JsonObject album = e.getAsJsonObject();
            JsonArray chapters = extra(audio, album).getAsJsonArray("chapters");
            for (int i = 0; i < chapters.size(); i++) {
                String id = album.get("bookId").getAsString();
                lengths.put("/audio/" + id + "/" + id + "-" + (i + 1) + ".wav",
                        chapters.get(i).getAsJsonObject().get("seconds").getAsInt() * 1000);
            }
        }
        return lengths;
    }

    private static JsonObject option(int type, String batchId, String title, String subTitle, int price) {
        JsonObject option = new JsonObject();
        option.addProperty("type", type);
        option.addProperty("batchId", batchId);
        option.addProperty("title", title);
        option.addProperty("subTitle", subTitle);
        option.addProperty("price", price);
        return option;
    }

    private static JsonObject album(StandInServer server, String bookId) {
        for (JsonElement e : server.data.getAsJsonArray("audiobooks")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject extra(JsonObject audio, JsonObject album) {
        JsonObject albums = audio.getAsJsonObject("albums");
        String id = album.get("bookId").getAsString();
        return albums.has(id) ? albums.getAsJsonObject(id) : audio.getAsJsonObject("default");
    }

    /** The album's chapters as the directory lists them, paid marks for the request's user. */
    private static JsonArray chapters(StandInServer server, JsonObject audio, JsonObject album, StandInServer.Request request) {
        String user = server.userOf(request);
        String id = album.get("bookId").getAsString();
        String origin = "http://" + request.headers.get("Host");
        JsonArray list = new JsonArray();
        JsonArray chapters = extra(audio, album).getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            String chapterId = id + "-" + (i + 1);
            boolean locked = c.get("locked").getAsBoolean();
            JsonObject item = new JsonObject();
            item.addProperty("chapterNum", i + 1);
            item.addProperty("chapterId", chapterId);
            item.add("chapterName", c.get("name"));
            item.addProperty("isVipChapter", locked ? 1 : 0);
            item.addProperty("isPay", locked && paid(server, album, user, chapterId) ? 1 : 0);
            item.add("createTime", c.get("date"));
            item.addProperty("url", origin + "/audio/" + id + "/" + chapterId + ".wav");
            item.add("duration", c.get("seconds"));
            list.add(item);
        }
        return list;
    }

    private static boolean paid(StandInServer server, JsonObject album, String user, String chapterId) {
        boolean vipAlbum = album.has("isVip") && album.get("isVip").getAsInt() == 1;
        boolean vipUser = user != null && "1".equals(server.users.get(user).get("isMonthly").getAsString());
        return server.owns(user, album.get("bookId").getAsString(), chapterId) || (vipAlbum && vipUser);
    }

    private static JsonObject chapter(StandInServer server, JsonObject audio, String bookId, String chapterId) {
        JsonObject album = album(server, bookId);
        if (album == null || chapterId == null || !chapterId.startsWith(bookId + "-")) return null;
        int n = number(chapterId.substring(bookId.length() + 1), 0);
        JsonArray chapters = extra(audio, album).getAsJsonArray("chapters");
        return n >= 1 && n <= chapters.size() ? chapters.get(n - 1).getAsJsonObject() : null;
    }

    /** Ids of up to count locked chapters the user has not paid, from chapterId on; null for an unknown chapter. */
    private static List<String> unpaid(StandInServer server, JsonObject audio, String user, String bookId, String chapterId, int count) {
        if (chapter(server, audio, bookId, chapterId) == null) return null;
        JsonObject album = album(server, bookId);
        JsonArray chapters = extra(audio, album).getAsJsonArray("chapters");
        List<String> ids = new ArrayList<>();
        for (int i = number(chapterId.substring(bookId.length() + 1), 0) - 1; i < chapters.size() && ids.size() < count; i++) {
            String id = bookId + "-" + (i + 1);
            if (chapters.get(i).getAsJsonObject().get("locked").getAsBoolean() && !paid(server, album, user, id)) ids.add(id);
        }
        return ids;
    }

    private static StandInServer.Reply pay(StandInServer server, String user, String bookId, List<String> chapterIds, int price) {
        if (!server.spend(user, price)) return StandInServer.Reply.error(NOT_ENOUGH, "余额不足，请充值");
        for (String id : chapterIds) server.recordPurchase(user, bookId, id);
        JsonObject data = new JsonObject();
        data.addProperty("balance", Integer.parseInt(server.users.get(user).get("balance").getAsString()));
        return StandInServer.Reply.ok(data);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** A quiet 440 Hz tone of that many seconds, as an 8 kHz 8-bit mono WAV file. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        byte[] samples = new byte[rate * seconds];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes()).putInt(samples.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        out.write(samples, 0, samples.length);
        return out.toByteArray();
    }
}
