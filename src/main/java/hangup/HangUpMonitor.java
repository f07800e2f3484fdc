/*
 * Watches one activity, so that results which arrive after it is gone are hung up (dropped).
 */
package hangup;

import android.app.Activity;

public class HangUpMonitor {
    /** Something that hangs its results up with a monitor. */
    public interface Callback {
        HangUpMonitor getHangUpMonitor();
    }

    private final Activity activity;

    public HangUpMonitor(Activity activity) {
        this.activity = activity;
    }

    /** Whether results may still be delivered: the activity is neither finishing nor destroyed. */
    public boolean passed() {
        return HangUpChecks.forActivity(activity).passed();
    }
}
