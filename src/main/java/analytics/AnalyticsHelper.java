/*
 * Reads boolean remote settings and hands bundle-parameter events to the shared AnalyticsTracker
 * singleton; neither method keeps any state of its own.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.annotation.XmlRes;

import remoteconfig.RemoteConfigHelper;

/**
 * Remote settings (read from the app's defaults through RemoteConfigHelper) and events with
 * bundle parameters (through common.AnalyticsTracker).
 */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static boolean getRemoteBoolean(Application application, @XmlRes int defaultsRes, String key, boolean fallback) {
        // The installed app's debuggable flag marks a test build, and RemoteConfigHelper receives
        // it along with the defaults resource, key and fallback.
        final boolean isTestBuild = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return RemoteConfigHelper.getBoolean(isTestBuild, defaultsRes, key, fallback);
    }

    public static void logEvent(Context context, String name, Bundle params) {
        // The context argument goes unused; only name and params reach the tracker.
        common.AnalyticsTracker.getInstance().logEvent(name, params);
    }
}
