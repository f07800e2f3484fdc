package aging;

/**
 * Where the aging screen was opened from, for the events that it sends: the source and, when the
 * source is a content item, that item's id.
 */
public final class AgingEvents {
    private static String source;
    private static String sourceId;

    private AgingEvents() {
    }

    public static synchronized void setSource(String newSource, String newSourceId) {
        source = newSource;
        sourceId = newSourceId;
    }
}
