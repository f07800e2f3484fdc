/*
 * App versions: parse reads a dotted version such as "5.12.1" into numbers; isNewerVersion tells
 * whether latest ranks above current; isUpgradeAvailable compares the latest version that the
 * server reported (stored in QuickLaunchPreferenceHelper) with the running one; isUpgrade tells
 * whether an older version ran on this install before.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.ArrayList;
import java.util.List;

public final class AppVersionUtil {
    private AppVersionUtil() {
    }

    /** A dotted version; a part that is not a number counts as 0, missing parts count as 0. */
    public static final class AppVersion implements Comparable<AppVersion> {
        public final List<Integer> parts;
        /** The first three parts (0 where missing). */
        public final int major;
        public final int minor;
        public final int patch;

        AppVersion(List<Integer> parts) {
            this.parts = parts;
            major = parts.size() > 0 ? parts.get(0) : 0;
            minor = parts.size() > 1 ? parts.get(1) : 0;
            patch = parts.size() > 2 ? parts.get(2) : 0;
        }

        @Override
        public int compareTo(AppVersion other) {
            int n = Math.max(parts.size(), other.parts.size());
            for (int i = 0; i < n; i++) {
                int a = i < parts.size() ? parts.get(i) : 0;
                int b = i < other.parts.size() ? other.parts.get(i) : 0;
                if (a != b) {
                    return a < b ? -1 : 1;
                }
            }
            return 0;
        }
    }

    public static AppVersion parse(String version) {
        List<Integer> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(version)) {
            for (String part : version.trim().split("\\.")) {
                try {
                    parts.add(Integer.parseInt(part.replaceAll("[^0-9].*$", "")));
                } catch (NumberFormatException e) {
                    parts.add(0);
                }
            }
        }
        return new AppVersion(parts);
    }

    /** True when latest is a higher version than current. */
    public static boolean isNewerVersion(String current, String latest) {
        return parse(latest).compareTo(parse(current)) > 0;
    }

    /** True when the latest version known from the server is newer than the installed one. */
    public static boolean isUpgradeAvailable() {
        String latest = QuickLaunchPreferenceHelper.getLatestVersion();
        return !TextUtils.isEmpty(latest) && isNewerVersion(getVersionName(), latest);
    }

    /** True when this install ran an earlier version before the current one (an upgrade, not a new install). */
    public static boolean isUpgrade() {
        AppVersion current = parse(getVersionName());
        for (String version : QuickLaunchPreferenceHelper.getVersionHistories().split(",")) {
            if (!version.trim().isEmpty() && parse(version).compareTo(current) < 0) {
                return true;
            }
        }
        return false;
    }

    /** An upgrade user: one whose install ran an older version before (see isUpgrade). */
    public static boolean isUpgradeUser() {
        return isUpgrade();
    }

    public static boolean isUpgraded() {
        return isUpgrade();
    }

    /** The network cache of the server's answers, kept between runs. */
    public static final String NETWORK_CACHE = "network_cache";

    /** Whether the feature is on in this version: on unless the server has turned it off. */
    public static boolean isFeatureEnabled(String feature) {
        return !app.helpers.FeatureFlags.isTurnedOff(feature);
    }

    /** Whether banners of the maker's other apps are shown: on unless the server has turned them off. */
    public static boolean isCrossPromotionEnabled() {
        return isFeatureEnabled("cross_promotion");
    }

    /** Whether the server has turned the upgrade prompt off. */
    public static boolean isPromotionDisabled() {
        return app.helpers.FeatureFlags.isTurnedOff("upgrade_promotion");
    }

    private static String getVersionName() {
        Context context = Globals.getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the app leaves out the check for a newer version: an in-store (consultation) device does. */
    public static boolean isUpdateCheckDisabled() {
        return com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.Consultation.isEnabled();
    }

    /** Whether the result page offers editing a video in the video editor: on unless the server turned it off. */
    public static boolean isVideoEditEnabled() {
        return isFeatureEnabled("video_edit");
    }
}
