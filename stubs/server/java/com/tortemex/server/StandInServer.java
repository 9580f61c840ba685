/*
 * Stand-in for the app's backend, which cannot be had here. A small in-process HTTP server on
 * 127.0.0.1 (the port of the app's api_base_url setting) that answers the endpoints the app calls,
 * in the app's envelope {"code":..,"msg":..,"data":..}. Its state lives in memory, loaded from the
 * data files under server/ on the class path; every reply is computed from that state and the request.
 */
package com.tortemex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    public static final int OK = 100;
    public static final int NOT_LOGGED_IN = 152;

    /** Computes the reply of one endpoint. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request: method, path, query and form parameters, headers (lower-case names). */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The session id of the "sessionid" cookie, or null. */
        public String sessionId() {
            String cookie = headers.get("Cookie");
            if (cookie == null) return null;
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid") && !kv[1].isEmpty()) return kv[1];
            }
            return null;
        }
    }

    /** The envelope of one reply. */
    public static class Reply {
        public final int code;
        public final String msg;
        public final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(OK, "success", data);
        }

        public static Reply error(int code, String msg) {
            return new Reply(code, msg, null);
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Session id → user name. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** User name → the user's info, as the app reads it. */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final JsonObject data;
    final Gson gson = new Gson();

    private StandInServer(int port) throws IOException {
        data = load("catalogue.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        route("/api/user/space", request -> {
            String user = userOf(request);
            if (user == null) return Reply.error(NOT_LOGGED_IN, "请先登录");
            JsonObject reply = new JsonObject();
            reply.add("userInfo", users.get(user));
            return Reply.ok(reply);
        });
        LoginEndpoints.register(this);
        RechargeEndpoints.register(this);
        VipEndpoints.register(this);
        SettingEndpoints.register(this);
        StoreEndpoints.register(this);
        RankEndpoints.register(this);
        RoomEndpoints.register(this);
        DetailEndpoints.register(this);
        ReaderEndpoints.register(this);
        BuyEndpoints.register(this);
        ShelfEndpoints.register(this);
        UserCentreEndpoints.register(this);
        ChainEndpoints.register(this);
        AudioEndpoints.register(this);
        StoryEndpoints.register(this);
        StartEndpoints.register(this);
    }

    /** Signs a user in (creating it with no coins and no VIP) and returns the new session id. */
    public String login(String userName) {
        users.computeIfAbsent(userName, name -> {
            JsonObject info = new JsonObject();
            info.addProperty("username", name);
            info.addProperty("nickname", name);
            info.addProperty("balance", "0");
            info.addProperty("scrolls", "0");
            info.addProperty("isMonthly", "0");
            return info;
        });
        String sid = java.util.UUID.randomUUID().toString();
        sessions.put(sid, userName);
        return sid;
    }

    /** Adds n coins to a signed-in user's balance; only a test's own call does this. */
    public void creditCoins(String userName, int n) {
        JsonObject info = users.get(userName);
        info.addProperty("balance", String.valueOf(Integer.parseInt(info.get("balance").getAsString()) + n));
    }

    /** Takes price from a user's balance, then from the vouchers; false, taking nothing, when both do not cover it. */
    boolean spend(String userName, int price) {
        JsonObject info = users.get(userName);
        int balance = Integer.parseInt(info.get("balance").getAsString());
        int scrolls = Integer.parseInt(info.get("scrolls").getAsString());
        if (balance + scrolls < price) return false;
        int fromBalance = Math.min(balance, price);
        info.addProperty("balance", String.valueOf(balance - fromBalance));
        info.addProperty("scrolls", String.valueOf(scrolls - (price - fromBalance)));
        return true;
    }

    /** User name → what the user bought: "bookId" for a whole book, "bookId:chapterId" for one chapter. */
    final Map<String, java.util.Set<String>> purchases = new ConcurrentHashMap<>();

    /** Records a purchase: a whole book when chapterId is null, else one chapter. */
    public void recordPurchase(String userName, String bookId, String chapterId) {
        purchases.computeIfAbsent(userName, name -> ConcurrentHashMap.newKeySet())
                .add(chapterId == null ? bookId : bookId + ":" + chapterId);
    }

    /** Whether the user bought the chapter, or the whole book. */
    public boolean owns(String userName, String bookId, String chapterId) {
        java.util.Set<String> bought = userName == null ? null : purchases.get(userName);
        return bought != null && (bought.contains(bookId) || bought.contains(bookId + ":" + chapterId));
    }

    /** User name → seconds read today on other devices (ReaderEndpoints adds the reader's own). */
    final Map<String, Long> readElsewhere = new ConcurrentHashMap<>();

    /** Counts seconds the user read today elsewhere; only a test's own call does this. */
    public void addReadingTime(String userName, long seconds) {
        readElsewhere.merge(userName, seconds, Long::sum);
    }

    /** Gives a signed-in user vote tickets (recommend, monthly); only a test's own call does this. */
    public void grantTickets(String userName, int recommend, int monthly) {
        JsonObject info = users.get(userName);
        info.addProperty("recommendTickets", recommend + (info.has("recommendTickets") ? info.get("recommendTickets").getAsInt() : 0));
        info.addProperty("monthlyTickets", monthly + (info.has("monthlyTickets") ? info.get("monthlyTickets").getAsInt() : 0));
    }

    /** User name → password, for the users who have one. */
    final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Phone number → the last SMS code sent to it and not yet used. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Third-party identity ("platform:id") → user name. */
    final Map<String, String> thirdParty = new ConcurrentHashMap<>();

    /** Creates a user that logs in with a password; only a test's own call does this. */
    public void createAccount(String userName, String password) {
        sessions.remove(login(userName));
        passwords.put(userName, password);
    }

    /** The SMS code last sent to phone, as the phone would show it; null when none is waiting. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Starts on the port of baseUrl (the app's api_base_url), on this machine only. */
    public static StandInServer start(String baseUrl) throws IOException {
        int port = URI.create(baseUrl).getPort();
        return new StandInServer(port < 0 ? 80 : port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the handler of a path; a path ending in "/" also serves the paths below it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The user of the request's session, or null when it has none. */
    public String userOf(Request request) {
        String sid = request.sessionId();
        return sid == null ? null : sessions.get(sid);
    }

    /** A data file of the server's, under server/ on the class path. */
    static JsonObject load(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/" + name)) {
            if (in == null) throw new IOException("data file missing: server/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h == null && !path.endsWith("/")) h = routes.get(path + "/");
        String prefix = path;
        while (h == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            h = routes.get(prefix + "/");
        }
        return h;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request(exchange.getRequestMethod(), uri.getPath());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.get(0)));
        parseForm(uri.getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = request.headers.getOrDefault("Content-Type", "");
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        Handler handler = find(request.path);
        int status = 200;
        Reply reply;
        if (handler == null) {
            status = 404;
            reply = Reply.error(404, "no such endpoint: " + request.path);
        } else {
            try {
                reply = handler.handle(request);
            } catch (Exception e) {
                status = 500;
                reply = Reply.error(500, String.valueOf(e));
            }
        }
        if (reply.data instanceof byte[]) {
            // a file (a cover picture, a web page) goes out as it is
            byte[] file = (byte[]) reply.data;
            exchange.getResponseHeaders().set("Content-Type", request.path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("msg", reply.msg);
        JsonElement payload = reply.data instanceof JsonElement ? (JsonElement) reply.data : gson.toJsonTree(reply.data);
        if (reply.data != null) envelope.add("data", payload);
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into text fields and file parts. */
    static class Multipart {
        static void parse(byte[] body, String contentType, Request into) {
            String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String head = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name");
                if (name == null) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attr(head, "filename") != null) into.files.put(name, bytes);
                else into.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static String attr(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
