package blend;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Collections;

/**
 * Which two-colour hair dye palettes lay their colours the other way up; the content server lists
 * them, and the list is kept in the app's preferences.
 */
public final class BlendSelector {
    private static final String PREFS = "hair_dye";
    private static final String KEY_REVERSED = "reversed_blend_palettes";

    private BlendSelector() {
    }

    /** Whether the palette (by guid) is listed as reversed; none is until the server lists it. */
    public static boolean isReversed(String paletteGuid) {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_REVERSED, Collections.emptySet()).contains(paletteGuid);
    }
}
