package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The AI look feature's settings. */
public final class SmashboxAIHelper {
    private static final String PREFERENCE_NAME = "SmashboxAIHelper";

    private SmashboxAIHelper() {
    }

    /** No AI mode. */
    public static final network.AiModeResult.Mode NONE = network.AiModeResult.Mode.NONE;

    /** The AI shade match serves the foundation products; any other feature or no product has no AI mode. */
    public static network.AiModeResult.Mode getAiMode(com.pf.ymk.model.BeautyMode mode,
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata) {
        return mode == com.pf.ymk.model.BeautyMode.SKIN_TONER && metadata != null ? network.AiModeResult.Mode.SHADE_MATCH : NONE;
    }

    /** Forgets every setting of the AI look feature. */
    public static void clearPreference() {
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
