package com.torletro.beautycircle.utility.js;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app events that a page hears: each one an event id with its payload. */
public final class YouCamEvent {

    public final String eid;
    public final Object payload;

    private YouCamEvent(String eid, Object payload) {
        this.eid = eid;
        this.payload = payload;
    }

    private YouCamEvent() {
        this(null, null);
    }

    private static void send(JsBridge bridge, String eid, Object payload) {
        if (bridge != null) {
            bridge.send(new YouCamEvent(eid, payload));
        }
    }

    public static void notifyLogin(JsBridge bridge, Long userId, String token, String source, String trackingId) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("userId", userId);
        payload.put("token", token);
        payload.put("source", source);
        payload.put("trackingId", trackingId);
        send(bridge, "login", payload);
    }

    public static void notifyLogout(JsBridge bridge) {
        send(bridge, "logout", null);
    }

    public static void notifyAccountId(JsBridge bridge, String accountId) {
        send(bridge, "accountId", accountId);
    }

    public static void notifyCartChanged(JsBridge bridge, String cartId, int totalQuantity) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("cartId", cartId);
        payload.put("totalQuantity", totalQuantity);
        send(bridge, "cartChanged", payload);
    }

    public static void notifyResume(JsBridge bridge) {
        send(bridge, "resume", null);
    }
}
