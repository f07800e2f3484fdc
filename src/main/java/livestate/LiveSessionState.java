package livestate;

/**
 * Whether the live camera's live session (a live show or call that the camera takes part in) has
 * started: the session's screen tells it when it starts and ends.
 */
public final class LiveSessionState {
    private static final LiveSessionState INSTANCE = new LiveSessionState();

    private volatile boolean liveStarted;

    private LiveSessionState() {
    }

    public static LiveSessionState getInstance() {
        return INSTANCE;
    }

    public boolean isLiveStarted() {
        return liveStarted;
    }

    /** Told by the session's screen (LiveSessionTracker.start and stop). */
    public void setLiveStarted(boolean liveStarted) {
        this.liveStarted = liveStarted;
    }
}
