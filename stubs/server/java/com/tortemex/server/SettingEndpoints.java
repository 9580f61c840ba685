package com.tortemex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's endpoints of the settings part: update check, feedback, reading
 * preferences. The server offers no newer app version unless a test's own call publishes one.
 */
public class SettingEndpoints {

    private static final int NO_UPDATE = 118;
    private static final int BAD_PREFERENCE = 142;
    private static final int EMPTY_FEEDBACK = 101;

    private static final Map<StandInServer, SettingEndpoints> parts = new ConcurrentHashMap<>();

    /** Preference id → {preferenceId, name, picUrl}, in the data file's order. */
    private final Map<String, JsonObject> preferences = new LinkedHashMap<>();
    /** User name → the ids of the user's preferences, comma-separated. */
    private final Map<String, String> userPreferences = new ConcurrentHashMap<>();
    /** Every feedback received: {user, contact, content}. */
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** The newest version on offer: {version, title, content, isForce}; null for none. */
    private volatile JsonObject latest;

    static void register(StandInServer server) throws IOException {
        SettingEndpoints part = new SettingEndpoints();
        for (JsonElement e : StandInServer.load("settings.json").getAsJsonArray("preferences")) {
            JsonObject p = e.getAsJsonObject();
            part.preferences.put(p.get("preferenceId").getAsString(), p);
        }
        parts.put(server, part);
        server.route("/api/update", part::update);
        server.route("/api/update/apk/", part::download);
        server.route("/api/feedback", request -> part.feedback(server, request));
        server.route("/api/user/preference", request -> part.preference(server, request));
        server.route("/api/user/setPreference", request -> part.setPreference(server, request));
    }

    /** For tests: offers version as the newest app, with its title and notes; force makes it compulsory. */
    public static void publishVersion(StandInServer server, String version, String title, String content, boolean force) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("title", title);
        v.addProperty("content", content);
        v.addProperty("isForce", force);
        parts.get(server).latest = v;
    }

    /** The version the client sends in its "v" header is compared with the one on offer. */
    private StandInServer.Reply update(StandInServer.Request request) {
        JsonObject offer = latest;
        if (offer == null || compareVersions(offer.get("version").getAsString(), request.headers.get("v")) <= 0) {
            return StandInServer.Reply.error(NO_UPDATE, "已是最新版本");
        }
        JsonObject info = offer.deepCopy();
        info.addProperty("url", "http://" + request.headers.get("Host") + "/api/update/apk/fread-" + offer.get("version").getAsString() + ".apk");
        JsonObject data = new JsonObject();
        data.add("updateInfo", info);
        return StandInServer.Reply.ok(data);
    }

    /** The package of the version on offer; any other name is not found. */
    private StandInServer.Reply download(StandInServer.Request request) throws IOException {
        JsonObject offer = latest;
        if (offer == null || !request.path.equals("/api/update/apk/fread-" + offer.get("version").getAsString() + ".apk")) {
            throw new FileNotFoundException(request.path);
        }
        return StandInServer.Reply.ok("fread " + offer.get("version").getAsString());
    }

    private StandInServer.Reply feedback(StandInServer server, StandInServer.Request request) {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.Reply.error(EMPTY_FEEDBACK, "请填写反馈内容");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user", server.userOf(request));
        entry.addProperty("contact", request.param("contact"));
        entry.addProperty("content", content);
        feedback.add(entry);
        return StandInServer.Reply.ok(null);
    }

    /** The user's preferences as one: names joined, ids joined, the first one's picture. */
    private StandInServer.Reply preference(StandInServer server, StandInServer.Request request) {
        String user = server.userOf(request);
        if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
        String ids = userPreferences.getOrDefault(user, "");
        List<String> names = new ArrayList<>();
        String picUrl = "";
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            JsonObject p = preferences.get(id);
            names.add(p.get("name").getAsString());
            if (picUrl.isEmpty()) picUrl = p.get("picUrl").getAsString();
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", String.join(",", names));
        info.addProperty("preferenceId", ids);
        info.addProperty("picUrl", picUrl);
        JsonObject data = new JsonObject();
        data.add("preferenceInfo", info);
        return StandInServer.Reply.ok(data);
    }

    /** Stores the user's choice: one or more known ids, comma-separated. */
    private StandInServer.Reply setPreference(StandInServer server, StandInServer.Request request) {
        String user = server.userOf(request);
        if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
        String ids = request.param("preferenceIds");
        List<String> chosen = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!preferences.containsKey(id.trim())) return StandInServer.Reply.error(BAD_PREFERENCE, "没有这个偏好: " + id);
            chosen.add(id.trim());
        }
        if (chosen.isEmpty()) return StandInServer.Reply.error(BAD_PREFERENCE, "请至少选择一个偏好");
        userPreferences.put(user, String.join(",", chosen));
        return StandInServer.Reply.ok(null);
    }

    /** Compares dotted versions number by number; a missing or odd part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
