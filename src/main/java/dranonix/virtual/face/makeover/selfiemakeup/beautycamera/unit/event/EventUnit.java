/*
 * Events that the server announces, and the event that a screen was opened for: its id travels
 * with the intents of the screens it opens (extra EventId). A screen is in event mode while its
 * intent carries one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUnit {
    public static final String EXTRA_EVENT_ID = "EventId";

    private EventUnit() {
    }

    /** One event; its id is required. */
    public static class Event {
        public final String id;
        public final JSONObject json;

        public Event(JSONObject json) throws JSONException {
            this.id = json.getString("id");
            this.json = json;
        }

        public String getId() {
            return id;
        }
    }

    /** What runs when the event of a screen changes, by event id. */
    private static final java.util.Map<String, Runnable> listeners = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the task that runs when the event that intent carries changes; an intent with no event keeps none. */
    public static void register(Intent intent, Runnable onEventChanged) {
        if (isFromEvent(intent)) {
            listeners.put(intent.getStringExtra(EXTRA_EVENT_ID), onEventChanged);
        }
    }

    /** Drops the task kept for the event that intent carries. */
    public static void unregister(Intent intent) {
        if (isFromEvent(intent)) {
            listeners.remove(intent.getStringExtra(EXTRA_EVENT_ID));
        }
    }

    /** Logs that a result was saved (the app's save event). */
    public static void logSaveEvent() {
        analytics.Analytics.logEvent("YMK_Save", java.util.Collections.singletonMap("source", "event"));
    }

    /** The event that intent carries; null when it carries none. */
    public static Event fromIntent(Intent intent) {
        if (!isFromEvent(intent)) {
            return null;
        }
        try {
            return new Event(new JSONObject().put("id", intent.getStringExtra(EXTRA_EVENT_ID)));
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isFromEvent(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_EVENT_ID));
    }

    public static boolean hasEventIntent(Intent intent) {
        return isFromEvent(intent);
    }

    public static boolean isEventIntent(Intent intent) {
        return isFromEvent(intent);
    }

    /** Passes the event of activity, if any, on to intent. */
    public static void attachEvent(Activity activity, Intent intent) {
        if (activity != null && isFromEvent(activity.getIntent())) {
            intent.putExtra(EXTRA_EVENT_ID, activity.getIntent().getStringExtra(EXTRA_EVENT_ID));
        }
    }

    public static boolean isEventMode(Activity activity) {
        return activity != null && isFromEvent(activity.getIntent());
    }

    public static boolean isEventActive(Activity activity) {
        return isEventMode(activity);
    }

    public static boolean isInEvent(Activity activity) {
        return isEventMode(activity);
    }

    public static boolean isEventShowing(Activity activity) {
        return isEventMode(activity);
    }
}
