package lookdata;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which effects of a look the editor lays on a photo (those it has features for: background,
 * colour effect, animation), and whether their files can be fetched now (they can't offline).
 */
public final class LookEffectSupport {
    private static final Set<String> SUPPORTED;

    static {
        Set<String> types = new HashSet<>();
        for (BeautyMode mode : new BeautyMode[]{BeautyMode.BACKGROUND, BeautyMode.COLOR_EFFECT, BeautyMode.ANIMATION}) {
            types.add(mode.name().toLowerCase(Locale.US));
        }
        SUPPORTED = Collections.unmodifiableSet(types);
    }

    private LookEffectSupport() {
    }

    public static Set<String> getSupportedEffects() {
        return SUPPORTED;
    }

    /** Whether look effects are left out: without a network their files can't be fetched. */
    public static boolean isDisabled() {
        return !YMKNetworkAPI.isNetworkAvailable();
    }
}
