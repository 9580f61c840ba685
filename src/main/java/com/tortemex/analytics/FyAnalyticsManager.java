/*
 * A stateless facade kept as a single eager instance. The public methods differ only in which
 * FyEvent method they call and in whether they pass the event's parameters; active and the short
 * form of event pass none. All of them fill the second and fourth FyEvent arguments with empty
 * strings.
 */
package com.tortemex.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics entry of the app's reporter: each event goes to FyEvent under its kind, with the
 * page as r, the event's parameters as its key-values, and the common parameters plus the user
 * (uid) and the visitor sign as its common key-values. FyEvent stores it on the device (FyDBHelper)
 * and FyEventManager uploads the stored events.
 */
public class FyAnalyticsManager {

    private static final FyAnalyticsManager INSTANCE = new FyAnalyticsManager();

    public static FyAnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void active(String page, String eventId, String user, String sign, Map<String, Object> common) {
        FyEvent.active(eventId, "", page, "", null, fyev(user, sign, common));
    }

    public void event(String page, String eventId, String user, String sign, Map<String, Object> common) {
        FyEvent.event(eventId, "", page, "", null, fyev(user, sign, common));
    }

    public void event(String page, String eventId, String user, String sign, Map params, Map<String, Object> common) {
        FyEvent.event(eventId, "", page, "", params, fyev(user, sign, common));
    }

    public void expose(String page, String eventId, String user, String sign, Map params, Map<String, Object> common) {
        FyEvent.expose(eventId, "", page, "", params, fyev(user, sign, common));
    }

    public void common(String page, String eventId, String user, String sign, Map params, Map<String, Object> common) {
        FyEvent.common(eventId, "", page, "", params, fyev(user, sign, common));
    }

    /**
     * Builds a fresh map on each call, so the caller's common map is never changed. uid and sign
     * are always present, as empty strings when null, and override entries of the same name in
     * common. For example, common {uid=7} with user "u1" gives uid=u1.
     */
    private static Map<String, Object> fyev(String user, String sign, Map<String, Object> common) {
        Map<String, Object> map = new HashMap<>();
        if (common != null) map.putAll(common);
        map.put("uid", user == null ? "" : user);
        map.put("sign", sign == null ? "" : sign);
        return map;
    }
}
