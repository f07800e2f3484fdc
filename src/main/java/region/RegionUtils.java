package region;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;

/**
 * The app's region as the sign-up screens see it; and, as an instance, the face regions that the
 * engine lays a photo's makeup in: whether they are on, the engine's state they were made in and
 * the makeup they hold.
 */
public final class RegionUtils {

    public RegionUtils() {
    }

    private final Settings settings = new Settings();
    @androidx.annotation.Nullable
    private Object state;
    @androidx.annotation.Nullable
    private com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState;

    public Settings getSettings() {
        return settings;
    }

    /** The engine's (stylist's) state that the regions are made in. */
    public void setState(@androidx.annotation.Nullable Object state) {
        this.state = state;
    }

    @androidx.annotation.Nullable
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState getMakeupState() {
        return makeupState;
    }

    public void setMakeupState(@androidx.annotation.Nullable com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState) {
        this.makeupState = makeupState;
    }

    /** Whether the regions are drawn. */
    public static final class Settings {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Whether the app is the one sold outside China (its store is not the Chinese one). */
    public static boolean isOverseas() {
        return !StoreProvider.CURRENT.isChina();
    }
}
