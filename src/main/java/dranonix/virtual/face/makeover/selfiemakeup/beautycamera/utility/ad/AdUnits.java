package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/**
 * The ad units (placements) of the app: a unit is a placement id with the settings that the ad
 * server gave it.
 */
public final class AdUnits {

    public static final String LAUNCHER_BANNER = "ymk_android_launcher_banner_ad4";

    private AdUnits() {
    }

    /** A placement the ad server configured, with its settings. */
    public static final class Unit {
        public final String unitId;
        public final ActivityCallbacks.AdUnitInfo info;

        public Unit(String unitId, ActivityCallbacks.AdUnitInfo info) {
            this.unitId = unitId;
            this.info = info;
        }
    }

    /** The placement id of the launcher's top banner. */
    public static String launcherBanner() {
        return LAUNCHER_BANNER;
    }
}
