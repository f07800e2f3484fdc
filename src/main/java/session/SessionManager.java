package session;

/**
 * The app's usage sessions: a session has an id and an index (the how-manyth session of this
 * install), and listeners are told when one starts or ends.
 */
public final class SessionManager {

    /** Told when a session starts or ends, with its id and index. */
    public interface SessionListener {
        void onSessionStart(String sessionID, String sessionIDIdx);

        void onSessionEnd(String sessionID, String sessionIDIdx);
    }

    private SessionManager() {
    }
}
