package tracking;

/**
 * Where the user came from, for the analytics events: the first source and id of this run (kept
 * once set), the current session's source and id, and the cross-promotion type and id.
 */
public final class SourceTracker {
    private static String initialSource;
    private static String initialId;
    private static String sessionSource;
    private static String sessionSourceId;
    private static String crossType;
    private static String crossId;

    private SourceTracker() {
    }

    public static synchronized void setSourceType(String sourceType) {
        sessionSource = sourceType;
        if (initialSource == null) {
            initialSource = sourceType;
        }
    }

    public static void setSource(String source) {
        setSourceType(source);
    }

    public static synchronized void setSourceId(String sourceId) {
        sessionSourceId = sourceId;
        if (initialId == null) {
            initialId = sourceId;
        }
    }

    public static synchronized String getInitialSource() {
        return initialSource;
    }

    public static synchronized String getInitialId() {
        return initialId;
    }

    public static synchronized String getSessionSource() {
        return sessionSource;
    }

    public static synchronized String getSessionSourceId() {
        return sessionSourceId;
    }

    public static synchronized void setCrossType(String type) {
        crossType = type;
    }

    public static synchronized void setCrossId(String id) {
        crossId = id;
    }
}
