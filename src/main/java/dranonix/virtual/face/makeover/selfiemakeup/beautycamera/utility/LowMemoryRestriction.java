/*
 * Decides whether memory-heavy launcher features should be turned off on the current device. Each
 * DisableItem carries a memory bound that is compared against DeviceUtils.getTotalMemorySize().
 * Most public checks also treat the device as restricted when isLowMemoryDevice() matches a listed
 * entry or CameraCapabilityHelper flags the model. Nothing is cached, so every check queries the
 * device again.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import com.google.common.collect.ImmutableSet;
import com.pf.common.android.DeviceUtils;

import java.util.Set;

public final class LowMemoryRestriction {
    /**
     * Listed entries force restriction in isLowMemoryDevice() whatever memory is reported. Lookup
     * goes through the element type's equals and hashCode, and the set is immutable, so entries
     * can only be added here.
     */
    public static final Set<CameraCapabilityHelper.ModuleInstallCallback> lowMemoryDevices = ImmutableSet.of(
            new CameraCapabilityHelper.ModuleInstallCallback("samsung", "SM-J250G")
    );

    public enum DisableItem {
        /**
         * Shift binds looser than multiplication, so the bound is (2 * 1L) << 20 = 2097152. Items
         * using 1153433 have a lower bound and so are restricted on fewer devices.
         */
        LAUNCHER_BANNER(2 * 1L << 20),
        LAUNCHER_CARDS(2 * 1L << 20),
        LAUNCHER_HOROSCOPE(1153433),
        LAUNCHER_BACKKEY_AD(2 * 1L << 20),
        LAUNCHER_BC_PAGE(1153433),
        LAUNCHER_TRENDING(1153433),
        LAUNCHER_TRENDING_AD(2 * 1L << 20),
        ACNE(2 * 1L << 20),
        NEW_LAUNCHER_FEATURED(2 * 1L << 20),
        NEW_LAUNCHER_LOOKS(2 * 1L << 20),
        NEW_LAUNCHER_HOW_TO(2 * 1L << 20),
        NEW_LAUNCHER_RETOUCH(1153433),
        NEW_LAUNCHER_EDITOR_CHOICE(1153433),
        NEW_LAUNCHER_CENTER_AD(2 * 1L << 20),
        NEW_LAUNCHER_FEATURED_VIDEO_PLAYBACK(2 * 1L << 20),
        NEW_LAUNCHER_HOW_TO_VIDEO_PLAYBACK(2 * 1L << 20),
        ;

        /**
         * Inclusive upper limit, in the same unit that DeviceUtils.getTotalMemorySize() reports.
         */
        private final long memoryBound;

        DisableItem(long memoryBound) {
            this.memoryBound = memoryBound;
        }

        // Unknown memory size counts as not restricted.
        public boolean isBelowMemoryBound() {
            // Queried on every call; the Integer is unboxed and widened to long for the
            // comparison.
            Integer memorySize = DeviceUtils.getTotalMemorySize();
            // The bound is inclusive: with LAUNCHER_BANNER, a size of 2097152 gives true and
            // 2097153 gives false.
            return memorySize != null && memorySize <= this.memoryBound;
        }
    }

    /**
     * Unlike most checks here, this one and isBannerRestricted() ignore isLowMemoryDevice() and
     * depend on the memory bound alone.
     */
    public static boolean isBcPageRestricted() {
        return DisableItem.LAUNCHER_BC_PAGE.isBelowMemoryBound();
    }

    public static boolean isBackKeyAdRestricted() {
        return isLowMemoryDevice() || DisableItem.LAUNCHER_BACKKEY_AD.isBelowMemoryBound();
    }

    public static boolean isBannerRestricted() {
        return DisableItem.LAUNCHER_BANNER.isBelowMemoryBound();
    }

    public static boolean isCardsRestricted() {
        return isLowMemoryDevice() || DisableItem.LAUNCHER_CARDS.isBelowMemoryBound();
    }

    public static boolean isHoroscopeRestricted() {
        return isLowMemoryDevice() || DisableItem.LAUNCHER_HOROSCOPE.isBelowMemoryBound();
    }

    public static boolean isTrendingRestricted() {
        return isLowMemoryDevice() || DisableItem.LAUNCHER_TRENDING.isBelowMemoryBound();
    }

    /** Whether the feed's rows leave their pictures out: on the devices known to be short of memory. */
    public static boolean restrictImagePreload() {
        return isLowMemoryDevice();
    }

    public static boolean isTrendingAdRestricted() {
        return isLowMemoryDevice() || DisableItem.LAUNCHER_TRENDING_AD.isBelowMemoryBound();
    }

    public static boolean isCenterAdRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_CENTER_AD.isBelowMemoryBound();
    }

    public static boolean isEditorChoiceRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_EDITOR_CHOICE.isBelowMemoryBound();
    }

    public static boolean isFeaturedRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_FEATURED.isBelowMemoryBound();
    }

    public static boolean isFeaturedVideoPlaybackRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_FEATURED_VIDEO_PLAYBACK.isBelowMemoryBound();
    }

    public static boolean isHowToRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_HOW_TO.isBelowMemoryBound();
    }

    public static boolean isHowToVideoPlaybackRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_HOW_TO_VIDEO_PLAYBACK.isBelowMemoryBound();
    }

    public static boolean isLooksRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_LOOKS.isBelowMemoryBound();
    }

    public static boolean isRetouchRestricted() {
        return isLowMemoryDevice() || DisableItem.NEW_LAUNCHER_RETOUCH.isBelowMemoryBound();
    }

    /**
     * The set lookup runs first, and CameraCapabilityHelper.isLowMemoryModel() is consulted only
     * when it misses. A true result restricts every feature whose check ORs this method in.
     */
    public static boolean isLowMemoryDevice() {
        return lowMemoryDevices.contains(CameraCapabilityHelper.ModuleInstallCallback.progressDialog)
                || CameraCapabilityHelper.isLowMemoryModel();
    }
}
