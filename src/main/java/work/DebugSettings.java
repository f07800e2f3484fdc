package work;

import android.app.Activity;

/** The first test settings page's name for the work-manager page; WorkManagerTest shows it. */
public final class DebugSettings {
    private DebugSettings() {
    }

    public static void startWorkManagerTest(Activity activity) {
        WorkManagerTest.start(activity);
    }
}
