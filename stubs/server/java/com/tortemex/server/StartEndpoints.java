package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * The stand-in server's endpoints of the start part (welcome screen, home screen, analytics and
 * the conversion services), from data/start.json:
 * - /api/user/config: the core's config plus the start values of data/start.json (searchKey,
 *   freeKey, newbieSwitch, setInfo) and the splash ad, whose picture (/start/splash.png, a
 *   one-colour PNG) is on this server;
 * - /api/user/newbie: the newbie offer; a guest is asked to accept it by signing in
 *   (agreement true), a signed-in user is not. The app names no address; this one is in the style
 *   of the user APIs;
 * - /api/event/upload: the analytics events of the form field "events" (a JSON list) are kept in
 *   the server's list of events; the app names no address, this one is in the style of its APIs;
 * - /api/BICountInfoList: counts the flow_id it is sent;
 * - /api/conv/upload (the ad-conversion service) and /uploadConvert (the 360 conversion service):
 *   plain stand-ins for those services, which keep each conversion; /api/conv/upload checks the
 *   Bearer token's form (apiId::32 hex digits).
 */
public class StartEndpoints {

    static void register(StandInServer server) throws IOException {
        JsonObject start = StandInServer.load("start.json");
        server.data.add("events", new JsonArray());
        server.data.add("biCounts", new JsonObject());
        server.data.add("conversions", new JsonArray());

        server.route("/api/user/config", request -> {
            JsonObject config = server.data.getAsJsonObject("config").deepCopy();
            for (String key : start.getAsJsonObject("config").keySet()) {
                config.add(key, start.getAsJsonObject("config").get(key).deepCopy());
            }
            JsonObject ad = config.getAsJsonObject("adInfo");
            ad.addProperty("imgUrl", "http://" + request.headers.get("Host") + ad.get("imgUrl").getAsString());
            return StandInServer.Reply.ok(config);
        });
        server.route("/start/", request -> StandInServer.Reply.ok(StoreEndpoints.png(request.path)));

        server.route("/api/user/newbie", request -> {
            JsonObject data = start.getAsJsonObject("newbie").deepCopy();
            data.addProperty("newbieUrl", "http://" + request.headers.get("Host") + data.get("newbieUrl").getAsString());
            data.addProperty("agreement", server.userOf(request) == null);
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/event/upload", request -> {
            String events = request.param("events");
            if (events == null || events.isEmpty()) return StandInServer.Reply.error(101, "没有事件");
            JsonArray list = JsonParser.parseString(events).getAsJsonArray();
            server.data.getAsJsonArray("events").addAll(list);
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            return StandInServer.Reply.ok(data);
        });

        server.route("/api/BICountInfoList", request -> {
            String flowId = request.param("flow_id");
            if (flowId == null || flowId.isEmpty()) return StandInServer.Reply.error(101, "flow_id 为空");
            JsonObject counts = server.data.getAsJsonObject("biCounts");
            counts.addProperty(flowId, counts.has(flowId) ? counts.get(flowId).getAsInt() + 1 : 1);
            return StandInServer.Reply.ok(null);
        });

        server.route("/api/conv/upload", request -> {
            String auth = String.valueOf(request.headers.get("Authorization"));
            String apiId = start.get("conversionApiId").getAsString();
            if (!auth.matches("Bearer " + apiId + "::[0-9a-f]{32}") || !apiId.equals(request.param("apiId"))) {
                return StandInServer.Reply.error(401, "鉴权失败");
            }
            JsonObject conversion = new JsonObject();
            conversion.addProperty("service", "conv");
            conversion.addProperty("deviceId", request.param("deviceId"));
            conversion.addProperty("eventType", request.param("eventType"));
            server.data.getAsJsonArray("conversions").add(conversion);
            return StandInServer.Reply.ok(null);
        });

        server.route("/uploadConvert", request -> {
            if (request.headers.get("App-Key") == null) return StandInServer.Reply.error(401, "鉴权失败");
            JsonObject conversion = new JsonObject();
            conversion.addProperty("service", "360");
            server.data.getAsJsonArray("conversions").add(conversion);
            return StandInServer.Reply.ok(null);
        });
    }

    /** For tests: whether the start config lets the hot fix query a patch (isOpenHotfix). */
    public static void openHotfix(StandInServer server, boolean open) {
        server.data.getAsJsonObject("config").addProperty("isOpenHotfix", open);
    }

    /** The analytics events uploaded so far. */
    public static JsonArray events(StandInServer server) {
        return server.data.getAsJsonArray("events");
    }

    /** How often flowId was counted. */
    public static int biCount(StandInServer server, String flowId) {
        JsonElement n = server.data.getAsJsonObject("biCounts").get(flowId);
        return n == null ? 0 : n.getAsInt();
    }

    /** The conversions the conversion services were sent, each {service, deviceId, eventType}. */
    public static JsonArray conversions(StandInServer server) {
        return server.data.getAsJsonArray("conversions");
    }
}
