/*
 * Whether a screen may still take a result: a result that arrives after the screen is gone is
 * hung up (dropped) rather than delivered.
 */
package hangup;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class HangUpChecks {
    private final boolean passed;

    private HangUpChecks(boolean passed) {
        this.passed = passed;
    }

    /** Passes while the activity is neither finishing nor destroyed. */
    public static HangUpChecks forActivity(@Nullable Activity activity) {
        return new HangUpChecks(activity != null && !activity.isFinishing() && !activity.isDestroyed());
    }

    /** Passes while the fragment is added, not being removed, and its activity passes. */
    public static HangUpChecks forFragment(@Nullable Fragment fragment) {
        return new HangUpChecks(fragment != null && fragment.isAdded() && !fragment.isRemoving()
                && forActivity(fragment.getActivity()).passed);
    }

    public boolean passed() {
        return passed;
    }
}
