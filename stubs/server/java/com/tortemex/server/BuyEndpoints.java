package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's endpoints of buying and downloading: buy options, whole-book and chapter purchases with coins.
 * Books listed in data/buy.json "wholeBooks" are sold whole at their catalogue "price"; the others by chapter at
 * "chapterPrice" each. chapterIndex is the reader's chapter number (from 1). Downloads read the chapters through
 * ReaderEndpoints (/api/read/directory, /api/read/chapter), which check StandInServer.owns.
 * - /api/read/batchList {bookId, chapterIndex}: price, VIP price, balance + vouchers, batch options from chapterIndex;
 *   120 when nothing there is left to buy; 152 for a guest.
 * - /api/read/buyBook {bookId}, /api/read/buyBatch {bookId, chapterIndex, buyNum}: take the price from the
 *   user's "balance" (then "scrolls") and record the bought chapters; 105 when the coins do not cover it.
 */
class BuyEndpoints {

    static final int BOUGHT = 120;
    static final int NOT_ENOUGH = 105;

    static void register(StandInServer server) throws IOException {
        JsonObject buy = StandInServer.load("buy.json");
        int chapterPrice = buy.get("chapterPrice").getAsInt();

        server.route("/api/read/batchList", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(101, "书籍不存在");
            boolean whole = buy.getAsJsonArray("wholeBooks").contains(book.get("bookId"));
            int from = whole ? 0 : Math.max(index(request.param("chapterIndex")) - 1, 0);
            List<String> unpaid = unpaid(server, user, book, from, Integer.MAX_VALUE);
            if (unpaid.isEmpty()) return StandInServer.Reply.error(BOUGHT, "已购买");
            JsonObject info = server.users.get(user);
            int price = whole ? book.get("price").getAsInt() : chapterPrice * unpaid.size();

            JsonObject pay = new JsonObject();
            pay.addProperty("isBuyBook", whole ? 1 : 0);
            pay.addProperty("bookPrice", price);
            pay.addProperty("isBookSpecialOffer", 0);
            pay.addProperty("monthlyBookPrice", book.get("vipPrice").getAsInt());
            pay.addProperty("isMonthly", "1".equals(info.get("isMonthly").getAsString()) ? 1 : 0);
            pay.addProperty("isFirstRecharge", info.has("isFirstRecharge") ? info.get("isFirstRecharge").getAsInt() : 0);

            JsonObject data = pay.deepCopy();
            data.add("payInfo", pay);
            data.addProperty("bookId", book.get("bookId").getAsString());
            data.addProperty("bookname", book.get("bookName").getAsString());
            data.addProperty("author", book.get("author").getAsString());
            JsonObject account = new JsonObject();
            account.addProperty("balance", Integer.parseInt(info.get("balance").getAsString()));
            account.addProperty("scrolls", Integer.parseInt(info.get("scrolls").getAsString()));
            data.add("accountInfo", account);
            JsonArray batches = new JsonArray();
            if (!whole) {
                int chapters = book.getAsJsonArray("chapters").size() - from;
                int last = 0;
                for (JsonElement size : buy.getAsJsonArray("batchSizes")) {
                    int n = Math.min(size.getAsInt(), chapters);
                    if (n <= last) continue;
                    last = n;
                    JsonObject batch = new JsonObject();
                    batch.addProperty("batchName", "后" + n + "章");
                    batch.addProperty("chapterNum", n);
                    batch.addProperty("price", chapterPrice * unpaid(server, user, book, from, n).size());
                    batches.add(batch);
                }
            }
            data.add("batchList", batches);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/read/buyBook", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null || !buy.getAsJsonArray("wholeBooks").contains(book.get("bookId"))) {
                return StandInServer.Reply.error(101, "本书不支持整本购买");
            }
            List<String> unpaid = unpaid(server, user, book, 0, Integer.MAX_VALUE);
            if (unpaid.isEmpty()) return StandInServer.Reply.error(BOUGHT, "已购买");
            return pay(server, user, book, null, book.get("price").getAsInt());
        });

        server.route("/api/read/buyBatch", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(101, "书籍不存在");
            List<String> unpaid = unpaid(server, user, book, Math.max(index(request.param("chapterIndex")) - 1, 0),
                    index(request.param("buyNum")));
            if (unpaid.isEmpty()) return StandInServer.Reply.error(BOUGHT, "已购买");
            return pay(server, user, book, unpaid, chapterPrice * unpaid.size());
        });
    }

    /** Takes price from the balance, then the vouchers, and records the chapters (null: the whole book) as the user's. */
    private static StandInServer.Reply pay(StandInServer server, String user, JsonObject book, List<String> chapterIds, int price) {
        if (!server.spend(user, price)) return StandInServer.Reply.error(NOT_ENOUGH, "余额不足，请充值");
        if (chapterIds == null) {
            server.recordPurchase(user, book.get("bookId").getAsString(), null);
        } else {
            for (String id : chapterIds) server.recordPurchase(user, book.get("bookId").getAsString(), id);
        }
        JsonObject info = server.users.get(user);
        JsonObject data = new JsonObject();
        data.addProperty("balance", Integer.parseInt(info.get("balance").getAsString()));
        data.addProperty("scrolls", Integer.parseInt(info.get("scrolls").getAsString()));
        return StandInServer.Reply.ok(data);
    }

    /** Ids of the paid chapters the user does not own among count chapters from position from (0-based). */
    private static List<String> unpaid(StandInServer server, String user, JsonObject book, int from, int count) {
        List<String> ids = new ArrayList<>();
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = from; i < chapters.size() && i - from < count; i++) {
            JsonObject chapter = chapters.get(i).getAsJsonObject();
            String id = chapter.get("chapterId").getAsString();
            if (!chapter.get("free").getAsBoolean() && !server.owns(user, book.get("bookId").getAsString(), id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static JsonObject book(StandInServer server, String bookId) {
        for (JsonElement e : server.data.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int index(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

}
