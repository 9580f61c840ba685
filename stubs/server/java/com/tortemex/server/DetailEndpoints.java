package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stand-in server's endpoints of the book detail part: details, comments and replies, votes.
 * data/detail.json holds, per book, what the catalogue lacks: its rewards ("scrollsCount"), its
 * recommend ("weeksVote") and monthly ("monthlyVote") vote totals and its reviews, each with its
 * replies. Books it does not name start with none. A user's tickets are "recommendTickets" and
 * "monthlyTickets" of the user's info (none at first; StandInServer.grantTickets gives some).
 * - GET /api/books/ {bookid}: {bookInfo, userInfo}: the book (status "true" while serializing, as
 *   BookDetailPresenter.formatStatus reads it; its first 4 reviews; up to 3 books of its category as
 *   "猜你喜欢"), and the signed-in user's VIP state; no bookInfo for an unknown book; 104 when the
 *   request carries a session the server does not know (expired);
 * - GET /api/comment/list {cmID, bookId, pageNum, pageSize}: without cmID the book's reviews, with it
 *   that review followed by its replies; pages of pageSize (10 when absent), counted from 1;
 * - /api/bookstore/voteInfo: the signed-in user's recommend and monthly tickets; 152 for a guest;
 * - /api/bookstore/vote {bookId, voteId, type}: type 1 casts recommend tickets, 0 monthly ones;
 *   voteId is the chosen option, the number of tickets. Needs that many tickets (else 106), takes
 *   them, adds them to the book's total and to the user's vote history (votes.&lt;user&gt;, which
 *   VipEndpoints lists); 152 for a guest, 102 for an unknown book.
 * - /api/comment/add {type, cmID, bookId, content}: type 1 adds a reply to the review cmID, else a
 *   review of bookId, first in its list; written as the signed-in user; 152 for a guest, 102 for an
 *   unknown book or review.
 * - /api/bookstore/rewardInfo {bookId}: the user's balance ("account"), the book's rewarders (most
 *   coins first; "rewarders" of its detail entry) and the amounts one can give (REWARD_AMOUNTS,
 *   rewardId 1, 2, ...); 152 for a guest, 102 for an unknown book.
 * - /api/bookstore/reward {bookId, rewardId}: takes the amount from the user's coins (else 106), adds
 *   it to the book's rewards and to the user's share of them; replies the balance left.
 * - GET /api/user/getShareInfo {id, shareType}: adInfo {title, content, iconUrl, linkUrl} of the
 *   catalogue's book (shareType 2: audiobook); 102 for an unknown one.
 */
class DetailEndpoints {

    static final int LOGIN_EXPIRED = 104;
    static final int NO_BOOK = 102;
    static final int NOT_ENOUGH = 106;
    static final int[] REWARD_AMOUNTS = {100, 500, 1000, 5000};

    static void register(StandInServer server) throws IOException {
        JsonObject details = StandInServer.load("detail.json").getAsJsonObject("books");

        server.route("/api/books/", request -> {
            String user = server.userOf(request);
            if (request.sessionId() != null && user == null) {
                return StandInServer.Reply.error(LOGIN_EXPIRED, "登录已失效，请重新登录");
            }
            JsonObject data = new JsonObject();
            if (user != null) {
                JsonObject info = server.users.get(user);
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("isMonthly", info.get("isMonthly").getAsInt());
                userInfo.addProperty("monthlyDes", info.has("exprirationTime") ? info.get("exprirationTime").getAsString() : "");
                data.add("userInfo", userInfo);
            }
            JsonObject book = book(server, request.param("bookid"));
            if (book != null) {
                data.add("bookInfo", bookInfo(server, book, detail(details, book), "http://" + request.headers.get("Host")));
            }
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/comment/list", request -> {
            JsonObject book = book(server, request.param("bookId"));
            JsonArray all = new JsonArray();
            if (book != null) {
                String cmId = request.param("cmID");
                for (JsonElement e : detail(details, book).getAsJsonArray("comments")) {
                    JsonObject comment = e.getAsJsonObject();
                    if (cmId == null || cmId.isEmpty()) {
                        all.add(shown(comment));
                    } else if (comment.get("cmID").getAsString().equals(cmId)) {
                        all.add(shown(comment));
                        for (JsonElement reply : comment.getAsJsonArray("replies")) {
                            all.add(shown(reply.getAsJsonObject()));
                        }
                    }
                }
            }
            int page = request.param("pageNum") == null ? 1 : Integer.parseInt(request.param("pageNum"));
            int pageSize = request.param("pageSize") == null ? 10 : Integer.parseInt(request.param("pageSize"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.size(), page * pageSize); i++) {
                list.add(all.get(i));
            }
            return StandInServer.Reply.ok(list);
        });

        server.route("/api/bookstore/voteInfo", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            return StandInServer.Reply.ok(tickets(server.users.get(user)));
        });

        server.route("/api/bookstore/vote", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            boolean recommend = "1".equals(request.param("type"));
            int count = Integer.parseInt(request.param("voteId"));
            JsonObject info = server.users.get(user);
            String ticketKey = recommend ? "recommendTickets" : "monthlyTickets";
            int have = info.has(ticketKey) ? info.get(ticketKey).getAsInt() : 0;
            if (have < count) {
                return StandInServer.Reply.error(NOT_ENOUGH, recommend ? "推荐票不足" : "月票不足");
            }
            info.addProperty(ticketKey, have - count);
            JsonObject detail = detail(details, book);
            String voteKey = recommend ? "weeksVote" : "monthlyVote";
            detail.addProperty(voteKey, detail.get(voteKey).getAsInt() + count);

            JsonObject votes = server.data.getAsJsonObject("votes");
            if (!votes.has(user)) votes.add(user, new JsonArray());
            JsonObject vote = new JsonObject();
            vote.add("bookName", book.get("bookName"));
            vote.addProperty("voteCount", count);
            vote.addProperty("voteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            vote.addProperty("type", recommend ? 1 : 0);
            votes.getAsJsonArray(user).add(vote);

            JsonObject data = tickets(info);
            data.add("voteInfo", voteInfo(detail));
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/comment/add", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject info = server.users.get(user);
            JsonObject comment = new JsonObject();
            comment.addProperty("userID", user);
            comment.add("userName", info.get("nickname"));
            comment.addProperty("userLevel", "0");
            comment.addProperty("isMonthly", info.get("isMonthly").getAsInt());
            comment.addProperty("sex", 0);
            comment.addProperty("userIcon", "");
            comment.addProperty("cmContent", request.param("content"));
            comment.addProperty("cmDate", String.valueOf(System.currentTimeMillis() / 1000));
            comment.addProperty("isTop", "0");
            comment.addProperty("isTip", "0");
            if ("1".equals(request.param("type"))) {
                for (String id : details.keySet()) {
                    for (JsonElement e : details.getAsJsonObject(id).getAsJsonArray("comments")) {
                        JsonObject review = e.getAsJsonObject();
                        if (review.get("cmID").getAsString().equals(request.param("cmID"))) {
                            JsonArray replies = review.getAsJsonArray("replies");
                            comment.addProperty("cmID", review.get("cmID").getAsString() + "-r" + (replies.size() + 1));
                            replies.add(comment);
                            return StandInServer.Reply.ok(null);
                        }
                    }
                }
                return StandInServer.Reply.error(NO_BOOK, "书评不存在");
            }
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            JsonObject detail = detail(details, book);
            JsonArray comments = new JsonArray();
            comment.addProperty("cmID", "c" + book.get("bookId").getAsString() + "-" + (detail.getAsJsonArray("comments").size() + 1));
            comment.add("replies", new JsonArray());
            comments.add(comment);
            comments.addAll(detail.getAsJsonArray("comments"));
            detail.add("comments", comments);
            return StandInServer.Reply.ok(null);
        });

        server.route("/api/bookstore/rewardInfo", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            JsonObject userInfo = new JsonObject();
            userInfo.add("account", server.users.get(user).get("balance"));
            JsonObject data = new JsonObject();
            data.add("userInfo", userInfo);
            JsonObject rewarders = rewarders(detail(details, book));
            java.util.List<String> names = new java.util.ArrayList<>(rewarders.keySet());
            names.sort((a, b) -> rewarders.get(b).getAsInt() - rewarders.get(a).getAsInt());
            JsonArray users = new JsonArray();
            for (String name : names) {
                JsonObject info = server.users.get(name);
                JsonObject rewarder = new JsonObject();
                rewarder.addProperty("username", name);
                rewarder.add("nickname", info.get("nickname"));
                rewarder.addProperty("avatarUrl", "");
                rewarder.addProperty("rewardMoney", rewarders.get(name).getAsString());
                rewarder.addProperty("sex", 0);
                rewarder.addProperty("isMonthly", info.get("isMonthly").getAsInt());
                users.add(rewarder);
            }
            data.add("userInfoList", users);
            JsonArray amounts = new JsonArray();
            for (int i = 0; i < REWARD_AMOUNTS.length; i++) {
                JsonObject amount = new JsonObject();
                amount.addProperty("rewardId", String.valueOf(i + 1));
                amount.addProperty("rewardMoney", String.valueOf(REWARD_AMOUNTS[i]));
                amounts.add(amount);
            }
            data.add("rewardInfoList", amounts);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/bookstore/reward", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject book = book(server, request.param("bookId"));
            if (book == null) return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
            int amount = REWARD_AMOUNTS[Integer.parseInt(request.param("rewardId")) - 1];
            JsonObject info = server.users.get(user);
            int balance = Integer.parseInt(info.get("balance").getAsString());
            if (balance < amount) return StandInServer.Reply.error(NOT_ENOUGH, "书币不足，请先充值");
            info.addProperty("balance", String.valueOf(balance - amount));
            JsonObject detail = detail(details, book);
            detail.addProperty("scrollsCount", String.valueOf(Integer.parseInt(detail.get("scrollsCount").getAsString()) + amount));
            JsonObject rewarders = rewarders(detail);
            rewarders.addProperty(user, amount + (rewarders.has(user) ? rewarders.get(user).getAsInt() : 0));
            JsonObject data = new JsonObject();
            data.add("account", info.get("balance"));
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/user/getShareInfo", request -> {
            String list = "2".equals(request.param("shareType")) ? "audiobooks" : "books";
            for (JsonElement e : server.data.getAsJsonArray(list)) {
                JsonObject book = e.getAsJsonObject();
                String id = book.get("bookId").getAsString();
                if (id.equals(request.param("id"))) {
                    String origin = "http://" + request.headers.get("Host");
                    JsonObject adInfo = new JsonObject();
                    adInfo.add("title", book.get("bookName"));
                    adInfo.add("content", book.get("intro"));
                    adInfo.addProperty("iconUrl", origin + (book.has("cover") ? book.get("cover").getAsString() : "/covers/" + id + ".png"));
                    adInfo.addProperty("linkUrl", "fread://fyreader?type=" + ("books".equals(list) ? "bookDetail" : "audioBookDetail") + "&id=" + id);
                    JsonObject data = new JsonObject();
                    data.add("adInfo", adInfo);
                    return StandInServer.Reply.ok(data);
                }
            }
            return StandInServer.Reply.error(NO_BOOK, "书籍不存在");
        });
    }

    /** User name → coins given to the book, kept in its detail entry. */
    private static JsonObject rewarders(JsonObject detail) {
        if (!detail.has("rewarders")) detail.add("rewarders", new JsonObject());
        return detail.getAsJsonObject("rewarders");
    }

    private static JsonObject book(StandInServer server, String bookId) {
        for (JsonElement e : server.data.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The book's entry of detail.json, made (with no rewards, votes or reviews) when it has none. */
    private static JsonObject detail(JsonObject details, JsonObject book) {
        String id = book.get("bookId").getAsString();
        if (!details.has(id)) {
            JsonObject detail = new JsonObject();
            detail.addProperty("scrollsCount", "0");
            detail.addProperty("weeksVote", 0);
            detail.addProperty("monthlyVote", 0);
            detail.add("comments", new JsonArray());
            details.add(id, detail);
        }
        return details.getAsJsonObject(id);
    }

    private static JsonObject bookInfo(StandInServer server, JsonObject book, JsonObject detail, String origin) {
        String id = book.get("bookId").getAsString();
        JsonArray chapters = book.getAsJsonArray("chapters");
        int words = 0;
        for (JsonElement chapter : chapters) {
            words += chapter.getAsJsonObject().get("text").getAsString().length();
        }
        JsonObject info = new JsonObject();
        info.addProperty("bookId", id);
        info.add("bookName", book.get("bookName"));
        info.add("author", book.get("author"));
        info.add("desc", book.get("intro"));
        info.addProperty("imageUrl", origin + (book.has("cover") ? book.get("cover").getAsString() : "/covers/" + id + ".png"));
        info.addProperty("fontTotal", String.valueOf(words));
        info.addProperty("chapterTotal", String.valueOf(chapters.size()));
        info.addProperty("status", book.has("status") && "完结".equals(book.get("status").getAsString()) ? "false" : "true");
        info.add("scrollsCount", detail.get("scrollsCount"));
        JsonObject category = new JsonObject();
        category.add("clsName", book.get("category"));
        category.add("clsID", book.get("category"));
        info.add("category", category);
        JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
        JsonObject latest = new JsonObject();
        latest.add("chapterName", last.get("title"));
        latest.add("chapterID", last.get("chapterId"));
        info.add("lastestChapter", latest);
        JsonArray comments = detail.getAsJsonArray("comments");
        info.addProperty("totalCommentCount", String.valueOf(comments.size()));
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(4, comments.size()); i++) {
            first.add(shown(comments.get(i).getAsJsonObject()));
        }
        info.add("commetList", first);
        JsonArray recommended = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("books")) {
            JsonObject other = e.getAsJsonObject();
            String otherId = other.get("bookId").getAsString();
            if (recommended.size() < 3 && !otherId.equals(id) && other.get("category").equals(book.get("category"))) {
                JsonObject cell = new JsonObject();
                cell.add("title", other.get("bookName"));
                cell.add("author", other.get("author"));
                cell.addProperty("imageUrl", origin + (other.has("cover") ? other.get("cover").getAsString() : "/covers/" + otherId + ".png"));
                cell.addProperty("scheme", "fread://fyreader?type=bookDetail&id=" + otherId);
                recommended.add(cell);
            }
        }
        info.add("recommList", recommended);
        info.addProperty("currentTime", String.valueOf(System.currentTimeMillis()));
        info.add("voteInfo", voteInfo(detail));
        return info;
    }

    /** A review or reply as the app reads it: its replies counted, not listed. */
    private static JsonObject shown(JsonObject comment) {
        JsonObject shown = comment.deepCopy();
        JsonArray replies = (JsonArray) shown.remove("replies");
        shown.addProperty("feedCount", String.valueOf(replies == null ? 0 : replies.size()));
        return shown;
    }

    private static JsonObject voteInfo(JsonObject detail) {
        JsonObject voteInfo = new JsonObject();
        voteInfo.add("weeksVote", detail.get("weeksVote"));
        voteInfo.add("monthlyVote", detail.get("monthlyVote"));
        return voteInfo;
    }

    private static JsonObject tickets(JsonObject info) {
        JsonObject tickets = new JsonObject();
        tickets.addProperty("recommendVoteNum", info.has("recommendTickets") ? info.get("recommendTickets").getAsInt() : 0);
        tickets.addProperty("monthlyVoteNum", info.has("monthlyTickets") ? info.get("monthlyTickets").getAsInt() : 0);
        return tickets;
    }

}
