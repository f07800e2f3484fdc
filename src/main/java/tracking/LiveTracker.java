package tracking;

/** Where the live show that opens next was opened from, for its events. */
public final class LiveTracker {
    private static volatile String source = "";

    private LiveTracker() {
    }

    public static void setSource(String newSource) {
        source = newSource == null ? "" : newSource;
    }

    public static String getSource() {
        return source;
    }
}
