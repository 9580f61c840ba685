/*
 * Register loads vip.json once and sets an empty votes object in the server's shared data,
 * replacing any votes already stored there; the three route handlers then read that shared data
 * and the loaded vip object on every request, and the recommend handler needs server.data to hold
 * a books array whose entries each carry a string bookId.
 */
package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The stand-in server's endpoints of the VIP membership and vote-history part. The app names no
 * address for them; these paths were chosen in the app's style (VipEquityPresenter,
 * VoteListFragment):
 * - /api/vip/getVipEquity: the pay options, privileges and links of data/vip.json, plus the
 *   signed-in user's VIP state (none for a guest);
 * - /api/vip/getVipRecommend: the catalogue's books, three at a time, after the book whose id is
 *   "token" (from the start when it is empty or unknown; wrapping round);
 * - /api/user/userVoteList: the signed-in user's votes of one "type" (1 recommend, 0 monthly),
 *   as stored in the server's data under votes.&lt;user&gt; (each vote {bookName, voteCount,
 *   voteTime, type}, added where a vote is cast); 152 for a guest.
 */
class VipEndpoints {

    static void register(StandInServer server) throws IOException {
        JsonObject vip = StandInServer.load("vip.json");
        server.data.add("votes", new JsonObject());

        server.route("/api/vip/getVipEquity", request -> {
            JsonObject data = new JsonObject();
            for (String key : new String[]{"payList", "privilegeList", "monthlyPrivilege", "monthlyStackUrl",
                    "serviceClauseUrl", "argumentUrl", "cancelConsecutiveUrl"}) {
                data.add(key, vip.get(key).deepCopy());
            }
            String user = server.userOf(request);
            if (user != null) {
                JsonObject info = server.users.get(user);
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("isMonthly", info.get("isMonthly").getAsInt());
                if (info.has("exprirationTime")) userInfo.add("exprirationTime", info.get("exprirationTime"));
                userInfo.add("nickName", info.get("nickname"));
                if (info.has("avatarUrl")) userInfo.add("avatarUrl", info.get("avatarUrl"));
                data.add("userInfo", userInfo);
            }
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/vip/getVipRecommend", request -> {
            JsonArray books = server.data.getAsJsonArray("books");
            int start = 0;
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).getAsJsonObject().get("bookId").getAsString().equals(request.param("token"))) {
                    start = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(3, books.size()); i++) {
                JsonObject book = books.get((start + i) % books.size()).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("layoutType", 2);
                item.add("bookId", book.get("bookId"));
                item.add("title", book.get("bookName"));
                item.add("author", book.get("author"));
                item.add("desc", book.get("intro"));
                item.addProperty("coverImage", book.has("cover") ? book.get("cover").getAsString() : "");
                item.addProperty("scheme", "fread://fyreader?type=bookDetail&id=" + book.get("bookId").getAsString());
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("recommendList", list);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/user/userVoteList", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            String type = request.param("type");
            JsonArray votes = server.data.getAsJsonObject("votes").getAsJsonArray(user);
            JsonArray list = new JsonArray();
            if (votes != null) {
                for (JsonElement vote : votes) {
                    if (vote.getAsJsonObject().get("type").getAsString().equals(type)) {
                        list.add(vote.deepCopy());
                    }
                }
            }
            JsonObject userInfo = new JsonObject();
            userInfo.add("voteInstructionUrl", vip.get("voteInstructionUrl"));
            JsonObject data = new JsonObject();
            data.add("userInfo", userInfo);
            data.add("voteList", list);
            return StandInServer.Reply.ok(data);
        });
    }

}
