package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's endpoints of the user centre (data: usercentre.json). All but the questions
 * answer 152 for a guest.
 * - /api/user/weekSignInInfo: the user's week, Monday to Sunday around the server's today: each day
 *   {weekId (its date), title, subtitle, status}: 0 not signed, 1 signed, 4 signed with its big gift
 *   waiting, 2 signed and the gift drawn, 3 today not signed yet; the counts, the rules' numbers and
 *   signStatus 1 while all seven days are signed and the 7-day gift is not taken.
 * - /api/user/weekSignIn {weekId, drawNum}: drawNum "0" signs today: 142 for another day, 160 when
 *   signed already, 159 unless the coins exceed signBalance; it credits dailyScrolls vouchers. The
 *   3rd and 7th signed day of a week hold a big gift, drawn with drawNum 1 to 3 (142 for none): the
 *   prize depends on the card and the day, and its vouchers are credited. drawInfo lists the prize.
 * - /api/user/signGift: the 7-day gift once, giftScrolls vouchers {content}; 101 otherwise.
 * - /api/user/userTicketsInfo {type, page, pageSize}: the user's vouchers, newest first; type "0"
 *   the usable ones, "1" the used-up and expired ones. Each credit is one voucher, valid validDays;
 *   the user's voucher total ("scrolls") is what is left: what other parts spent is taken from the
 *   earliest to expire, what they gave becomes a voucher of its own, what expired leaves the total.
 * - /api/user/getTicketUseRule: the rules, an array. /api/user/question {v}: the questions, those
 *   with a minVersion only for clients at that version or later.
 * - /api/user/postUesrInfo (multipart): nickname and area arrive as UTF-8 bytes read as ISO-8859-1
 *   (as the app sends them) and are read back; an empty nickname gives 142, one another user has 143.
 */
public class UserCentreEndpoints {

    static final int GIFT_FAILED = 101;
    static final int BAD_REQUEST = 142;
    static final int NAME_TAKEN = 143;
    static final int LOW_BALANCE = 159;
    static final int SIGNED = 160;

    private static final Map<StandInServer, UserCentreEndpoints> parts = new ConcurrentHashMap<>();

    /** One week of one user: its Monday, each day's stored status (0, 1, 2 or 4), the 7-day gift. */
    private static class Week {
        LocalDate monday;
        final int[] status = new int[7];
        boolean giftTaken;
    }

    /** One credit of vouchers. */
    private static class Ticket {
        int total;
        int remaining;
        LocalDate credited;
        LocalDate expires;
        String reason;
        boolean expired;
    }

    private final JsonObject sign;
    private final JsonObject tickets;
    private final JsonObject data;
    private final Map<String, Week> weeks = new ConcurrentHashMap<>();
    private final Map<String, List<Ticket>> vouchers = new ConcurrentHashMap<>();
    /** The server's today; null for the clock's. */
    private volatile LocalDate fixedToday;

    private UserCentreEndpoints(JsonObject data) {
        this.data = data;
        sign = data.getAsJsonObject("sign");
        tickets = data.getAsJsonObject("tickets");
    }

    static void register(StandInServer server) throws IOException {
        UserCentreEndpoints part = new UserCentreEndpoints(StandInServer.load("usercentre.json"));
        parts.put(server, part);
        server.route("/api/user/weekSignInInfo", request -> part.loggedIn(server, request, user -> part.weekInfo(user)));
        server.route("/api/user/weekSignIn", request -> part.loggedIn(server, request, user -> part.signIn(server, user, request)));
        server.route("/api/user/signGift", request -> part.loggedIn(server, request, user -> part.signGift(server, user)));
        server.route("/api/user/userTicketsInfo", request -> part.loggedIn(server, request, user -> part.ticketList(server, user, request)));
        server.route("/api/user/getTicketUseRule", request -> part.loggedIn(server, request, user -> StandInServer.Reply.ok(part.data.get("rules"))));
        server.route("/api/user/question", part::questions);
        server.route("/api/user/postUesrInfo", request -> part.loggedIn(server, request, user -> part.postUserInfo(server, user, request)));
    }

    /** For tests: today becomes the given day of this week, and the user signed every day before it. */
    public static void signedBefore(StandInServer server, String user, DayOfWeek today) {
        UserCentreEndpoints part = parts.get(server);
        LocalDate now = LocalDate.now();
        part.fixedToday = now.plusDays(today.getValue() - now.getDayOfWeek().getValue());
        Week week = part.week(user);
        for (int i = 0; i < today.getValue() - 1; i++) week.status[i] = 2;
    }

    /** For tests: credits n vouchers for reason that expire after validDays (negative: already expired). */
    public static void creditVouchers(StandInServer server, String user, int n, String reason, int validDays) {
        parts.get(server).credit(server, user, n, reason, validDays);
    }

    private interface UserHandler {
        StandInServer.Reply handle(String user) throws Exception;
    }

    private StandInServer.Reply loggedIn(StandInServer server, StandInServer.Request request, UserHandler handler) throws Exception {
        String user = server.userOf(request);
        if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
        return handler.handle(user);
    }

    private LocalDate today() {
        return fixedToday != null ? fixedToday : LocalDate.now();
    }

    private int todayIndex() {
        return today().getDayOfWeek().getValue() - 1;
    }

    /** The user's week of today; a new week starts empty. */
    private Week week(String user) {
        LocalDate monday = today().minusDays(todayIndex());
        Week week = weeks.get(user);
        if (week == null || !week.monday.equals(monday)) {
            week = new Week();
            week.monday = monday;
            weeks.put(user, week);
        }
        return week;
    }

    private static int signedDays(Week week) {
        int n = 0;
        for (int s : week.status) if (s != 0) n++;
        return n;
    }

    private StandInServer.Reply weekInfo(String user) {
        Week week = week(user);
        int today = todayIndex();
        JsonArray days = new JsonArray();
        int missed = 0;
        for (int i = 0; i < 7; i++) {
            int status = week.status[i];
            if (status == 0 && i == today) status = 3;
            if (status == 0 && i < today) missed++;
            JsonObject day = new JsonObject();
            day.addProperty("weekId", week.monday.plusDays(i).toString());
            day.addProperty("title", sign.getAsJsonArray("weekNames").get(i).getAsString());
            day.addProperty("subtitle", week.status[i] != 0 ? "+" + sign.get("dailyScrolls").getAsInt() : "");
            day.addProperty("status", status);
            days.add(day);
        }
        JsonObject info = new JsonObject();
        info.addProperty("signInNum", signedDays(week));
        info.addProperty("unSignNum", missed);
        info.addProperty("signGetScrolls", sign.get("dailyScrolls").getAsInt());
        info.addProperty("signBalance", sign.get("signBalance").getAsInt());
        info.addProperty("signExplain", sign.get("explain").getAsString());
        info.addProperty("signStatus", signedDays(week) == 7 && !week.giftTaken ? 1 : 0);
        info.add("weekInfo", days);
        return StandInServer.Reply.ok(info);
    }

    private StandInServer.Reply signIn(StandInServer server, String user, StandInServer.Request request) {
        Week week = week(user);
        int day = -1;
        for (int i = 0; i < 7; i++) {
            if (week.monday.plusDays(i).toString().equals(request.param("weekId"))) day = i;
        }
        if (day < 0) return StandInServer.Reply.error(BAD_REQUEST, "签到日期不对");
        JsonArray drawInfo = new JsonArray();
        if ("0".equals(request.param("drawNum"))) {
            if (day != todayIndex()) return StandInServer.Reply.error(BAD_REQUEST, "只能签到今天");
            if (week.status[day] != 0) return StandInServer.Reply.error(SIGNED, "今天已签到");
            int balance = Integer.parseInt(server.users.get(user).get("balance").getAsString());
            if (balance <= sign.get("signBalance").getAsInt()) return StandInServer.Reply.error(LOW_BALANCE, "书币余额不足，请先充值");
            int signed = signedDays(week) + 1;
            week.status[day] = signed == 3 || signed == 7 ? 4 : 1;
            credit(server, user, sign.get("dailyScrolls").getAsInt(), "每日签到", tickets.get("validDays").getAsInt());
        } else {
            int card;
            try {
                card = Integer.parseInt(request.param("drawNum"));
            } catch (NumberFormatException e) {
                card = 0;
            }
            JsonArray prizes = sign.getAsJsonArray("prizes");
            if (card < 1 || card > prizes.size() || week.status[day] != 4) {
                return StandInServer.Reply.error(BAD_REQUEST, "没有可领取的大礼包");
            }
            JsonObject prize = prizes.get((card - 1 + day) % prizes.size()).getAsJsonObject();
            week.status[day] = 2;
            credit(server, user, prize.get("scrolls").getAsInt(), "签到大礼包", tickets.get("validDays").getAsInt());
            JsonObject won = new JsonObject();
            won.add("title", prize.get("title"));
            won.add("picUrl", prize.get("picUrl"));
            drawInfo.add(won);
        }
        JsonObject reply = new JsonObject();
        reply.add("drawInfo", drawInfo);
        return StandInServer.Reply.ok(reply);
    }

    private StandInServer.Reply signGift(StandInServer server, String user) {
        Week week = week(user);
        if (signedDays(week) < 7 || week.giftTaken) return StandInServer.Reply.error(GIFT_FAILED, "礼品领取失败");
        week.giftTaken = true;
        int n = sign.get("giftScrolls").getAsInt();
        credit(server, user, n, "7日签到礼包", tickets.get("validDays").getAsInt());
        JsonObject reply = new JsonObject();
        reply.addProperty("content", n + "书券");
        return StandInServer.Reply.ok(reply);
    }

    private void credit(StandInServer server, String user, int n, String reason, int validDays) {
        reconcile(server, user);
        Ticket ticket = new Ticket();
        ticket.total = n;
        ticket.remaining = n;
        ticket.credited = today();
        ticket.expires = today().plusDays(validDays);
        ticket.reason = reason;
        vouchers.computeIfAbsent(user, u -> new ArrayList<>()).add(ticket);
        JsonObject info = server.users.get(user);
        info.addProperty("scrolls", String.valueOf(Integer.parseInt(info.get("scrolls").getAsString()) + n));
        if (validDays < 0) reconcile(server, user);
    }

    /** Brings the vouchers in line with the user's total, then lets the past ones expire. */
    private synchronized void reconcile(StandInServer server, String user) {
        List<Ticket> list = vouchers.computeIfAbsent(user, u -> new ArrayList<>());
        JsonObject info = server.users.get(user);
        int scrolls = Integer.parseInt(info.get("scrolls").getAsString());
        int kept = 0;
        for (Ticket t : list) if (!t.expired) kept += t.remaining;
        List<Ticket> byExpiry = new ArrayList<>(list);
        byExpiry.sort(Comparator.comparing(t -> t.expires));
        for (Ticket t : byExpiry) {
            int spent = Math.min(Math.max(kept - scrolls, 0), t.expired ? 0 : t.remaining);
            t.remaining -= spent;
            kept -= spent;
        }
        if (scrolls > kept) {
            Ticket other = new Ticket();
            other.total = other.remaining = scrolls - kept;
            other.credited = today();
            other.expires = today().plusDays(tickets.get("validDays").getAsInt());
            other.reason = "其他活动";
            list.add(other);
        }
        for (Ticket t : list) {
            if (!t.expired && t.expires.isBefore(today())) {
                t.expired = true;
                scrolls -= t.remaining;
            }
        }
        info.addProperty("scrolls", String.valueOf(scrolls));
    }

    private StandInServer.Reply ticketList(StandInServer server, String user, StandInServer.Request request) {
        reconcile(server, user);
        boolean usable = !"1".equals(request.param("type"));
        List<Ticket> chosen = new ArrayList<>();
        for (Ticket t : vouchers.get(user)) {
            if (usable == (!t.expired && t.remaining > 0)) chosen.add(0, t);
        }
        int page = Math.max(1, parse(request.param("page"), 1));
        int size = Math.max(1, parse(request.param("pageSize"), 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            Ticket t = chosen.get(i);
            long left = ChronoUnit.DAYS.between(today(), t.expires);
            JsonObject item = new JsonObject();
            item.addProperty("ticketValidDate", t.expired ? t.expires.toString() : left == 0 ? "今日过期" : left <= 2 ? "即将过期" : t.expires.toString());
            item.addProperty("ticketAttainReason", t.reason);
            item.add("ticketUseWay", tickets.get("useWay"));
            item.addProperty("ticketCount", t.remaining);
            item.addProperty("ticketTotalCount", t.total);
            item.addProperty("ticketUseState", t.expired ? 3 : t.remaining == 0 ? 2 : 1);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("exchangeTips", tickets.get("exchangeTips"));
        reply.add("ticketUseTips", tickets.get("ticketUseTips"));
        reply.add("ticketsList", list);
        return StandInServer.Reply.ok(reply);
    }

    private StandInServer.Reply questions(StandInServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("minVersion") && SettingEndpoints.compareVersions(request.param("v"), q.get("minVersion").getAsString()) < 0) continue;
            JsonObject item = new JsonObject();
            item.add("question", q.get("question"));
            item.add("answer", q.get("answer"));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", list);
        return StandInServer.Reply.ok(reply);
    }

    private StandInServer.Reply postUserInfo(StandInServer server, String user, StandInServer.Request request) {
        String nickname = readBack(request.param("nickname")).trim();
        if (nickname.isEmpty()) return StandInServer.Reply.error(BAD_REQUEST, "昵称不能为空");
        for (Map.Entry<String, JsonObject> e : server.users.entrySet()) {
            if (!e.getKey().equals(user) && nickname.equals(e.getValue().get("nickname").getAsString())) {
                return StandInServer.Reply.error(NAME_TAKEN, "昵称已被占用");
            }
        }
        JsonObject info = server.users.get(user);
        info.addProperty("nickname", nickname);
        info.addProperty("area", readBack(request.param("area")));
        if (request.param("sex") != null) info.addProperty("sex", request.param("sex"));
        if (request.param("birthday") != null) info.addProperty("birthday", request.param("birthday"));
        return StandInServer.Reply.ok(null);
    }

    /** A text field the app sent as UTF-8 bytes read as ISO-8859-1, as its own text. */
    private static String readBack(String field) {
        return field == null ? "" : new String(field.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
