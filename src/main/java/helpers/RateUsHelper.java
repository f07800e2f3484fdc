package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.pf.common.utility.Log;

/**
 * Takes the user to the app's store page to rate it.
 */
public final class RateUsHelper {
    private RateUsHelper() {
    }

    /** True when the store page opened. */
    public static boolean rate(Activity activity) {
        try {
            StoreLauncher.openStore(activity, activity.getPackageName(), "ymk", "rate_us");
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("RateUsHelper", "no store app or browser", e);
            return false;
        }
    }
}
