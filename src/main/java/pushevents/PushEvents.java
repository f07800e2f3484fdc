package pushevents;

import com.pf.common.utility.Log;

/**
 * Tells the app that a push was shown: counts the pushes of this run and logs each under the
 * caller's tag.
 */
public final class PushEvents {
    private static int received;

    private PushEvents() {
    }

    public static synchronized void notifyPushReceived(String tag) {
        received++;
        Log.d(tag, "push received (" + received + " in this run)");
    }
}
