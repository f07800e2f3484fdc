/*
 * Builds the events sent to a page through a JsBridge. Each event carries an eid naming it and a
 * payload that Gson serializes beside it. The notify methods put their fields in a LinkedHashMap
 * so the JSON keeps their order. All of them go through send, which ignores a null bridge.
 * register ties a bridge to the account listeners so login and logout reach the page until
 * unregister removes the listener.
 */
package com.torletro.beautycircle.utility.js;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app events that a page hears: each one an event id with its payload. */
public final class YouCamEvent {

    /**
     * Gson serializes these under their field names, so the page reads eid and payload.
     */
    public final String eid;
    public final Object payload;

    private YouCamEvent(String eid, Object payload) {
        this.eid = eid;
        this.payload = payload;
    }

    private YouCamEvent() {
        this(null, null);
    }

    /**
     * The bridge holds the event until the page says it is ready.
     */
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
        // With Gson's default settings a null payload field is left out of the JSON, so the page
        // sees only the eid.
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

    /**
     * Holds at most one listener per bridge. Keeping the listener lets unregister remove that same
     * instance from AccountManager.
     */
    private static final Map<JsBridge, com.torletro.beautycircle.utility.AccountManager.AccountListener> REGISTERED =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** The page hears of the account's changes (login with the account, or logout) until it is unregistered. */
    public static void register(JsBridge bridge) {
        // A repeated register is ignored, so the page never hears a change twice.
        if (bridge == null || REGISTERED.containsKey(bridge)) {
            return;
        }
        // Null account info means logout. Otherwise the token and source are read at the moment of
        // the change, and trackingId goes out as null.
        com.torletro.beautycircle.utility.AccountManager.AccountListener listener = info -> {
            if (info == null) {
                notifyLogout(bridge);
            } else {
                notifyLogin(bridge, info.id, com.torletro.beautycircle.utility.AccountManager.accountToken(),
                        String.valueOf(com.torletro.beautycircle.utility.AccountManager.getAccountSource()), null);
            }
        };
        REGISTERED.put(bridge, listener);
        com.torletro.beautycircle.utility.AccountManager.addAccountListener(listener);
    }

    public static void unregister(JsBridge bridge) {
        // A bridge that was never registered finds no listener, and nothing happens.
        com.torletro.beautycircle.utility.AccountManager.AccountListener listener = bridge == null ? null : REGISTERED.remove(bridge);
        if (listener != null) {
            com.torletro.beautycircle.utility.AccountManager.removeAccountListener(listener);
        }
    }

    /** Tells the page the region (country) and locale that it shows. */
    public static void updateRegion(JsBridge bridge, String region, String locale) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("region", region);
        payload.put("locale", locale);
        send(bridge, "region", payload);
    }
}
