package app.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

/** The app's launch intent (the package's launcher entry), where a screen goes when it leaves. */
public final class LaunchHelper {
    private LaunchHelper() {
    }

    @Nullable
    public static Intent getLaunchIntent(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    }

    public static boolean hasLaunchIntent(Activity activity) {
        return getLaunchIntent(activity) != null;
    }

    public static boolean hasPendingLaunch(Activity activity) {
        return hasLaunchIntent(activity);
    }
}
