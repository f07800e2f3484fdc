/*
 * The version of the makeup categories that the server's status answer names; apply keeps it as
 * the version now in use.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

public final class MKCategoryV2Status {
    private final long version;

    public MKCategoryV2Status(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public static final String PREF_KEY = "MK_CATEGORY_V2_VERSION";

    public void apply() {
        PreferenceHelper.setString(PREF_KEY, String.valueOf(version));
    }
}
