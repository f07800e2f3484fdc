package app.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * The launch intent that a screen was handed to go on to when it leaves (its intent's
 * Intent.EXTRA_INTENT); a screen with none leaves to the home screen.
 */
public final class LaunchHelper {
    private LaunchHelper() {
    }

    @Nullable
    public static Intent getLaunchIntent(Activity activity) {
        return activity.getIntent() == null ? null : activity.getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static boolean hasLaunchIntent(Activity activity) {
        return getLaunchIntent(activity) != null;
    }

    public static boolean hasPendingLaunch(Activity activity) {
        return hasLaunchIntent(activity);
    }
}
