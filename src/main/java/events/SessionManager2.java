package events;

import analytics.AnalyticsService;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The analytics events of the session that wait to be sent to the analytics service, in order: in
 * consultation mode the app's events wait here (CLFlurryAgentHelper) until the hidden page's Send
 * events flushes them, which sends them all now.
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

    /** Keeps the event until the next flush. */
    public static void add(String name, Map<String, String> params) {
        PENDING.add(new PendingEvent(name, params));
    }

    public static boolean hasPendingEvents() {
        return !PENDING.isEmpty();
    }

    /** Sends every waiting event to the analytics service, oldest first; returns how many went. */
    public static int flush() {
        int count = 0;
        PendingEvent event;
        while ((event = PENDING.poll()) != null) {
            AnalyticsService.logEvent(event.name, event.params, false);
            count++;
        }
        return count;
    }
}
