// Stand-in for the analytics service (the maker's event collection, reached through its SDK with the
// maker's key): it keeps every event it is given, in order, with its parameters, and sends nothing.
package analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnalyticsService {

    /** One event as it was handed over: its name, its parameters and whether it is timed or ended. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;
        public final boolean timed;
        public final boolean ended;

        Event(String name, Map<String, String> params, boolean timed, boolean ended) {
            this.name = name;
            this.params = Collections.unmodifiableMap(new HashMap<>(params));
            this.timed = timed;
            this.ended = ended;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private AnalyticsService() {
    }

    public static synchronized void logEvent(String name, Map<String, String> params, boolean timed) {
        EVENTS.add(new Event(name, params, timed, false));
    }

    public static synchronized void endTimedEvent(String name, Map<String, String> params) {
        EVENTS.add(new Event(name, params, false, true));
    }

    /** The events kept so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
