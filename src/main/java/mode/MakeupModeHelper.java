/*
 * The makeup mode that a deep link's type names.
 */
package mode;

import com.pf.ymk.model.MakeupMode;

public final class MakeupModeHelper {
    private MakeupModeHelper() {
    }

    /** The mode named by the deep link's type, as MakeupMode reads a section name. */
    public static MakeupMode fromDeepLinkType(String type) {
        return MakeupMode.fromName(type);
    }
}
