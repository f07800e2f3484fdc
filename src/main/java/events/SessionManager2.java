package events;

import analytics.Analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The analytics events of the session that wait to be delivered to the event log, in order.
 * Flushing delivers them all now.
 */
public final class SessionManager2 {

    /** An event that waits: its name and parameters. */
    static final class PendingEvent {
        final String name;
        final Map<String, String> params;

        PendingEvent(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final ConcurrentLinkedQueue<PendingEvent> PENDING = new ConcurrentLinkedQueue<>();

    private SessionManager2() {
    }

    public static boolean hasPendingEvents() {
        return !PENDING.isEmpty();
    }

    /** Delivers every waiting event to the event log, oldest first; returns how many went. */
    public static int flush() {
        int count = 0;
        PendingEvent event;
        while ((event = PENDING.poll()) != null) {
            Analytics.logEvent(event.name, event.params);
            count++;
        }
        return count;
    }
}
