package app.live;

/**
 * The brand eyebrow panel's name for LiveBaseFragment's tryout-event flags: whether the next
 * tryout event comes from the user's tap (false) or from the panel itself (true).
 */
public final class LiveTryoutHelper {
    private LiveTryoutHelper() {
    }

    public static void logTryoutEventFalse() {
        LiveBaseFragment.logTryoutEventFalse();
    }
}
