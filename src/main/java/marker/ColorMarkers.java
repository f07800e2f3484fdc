/*
 * The colours of a palette that carry a marker (a colour the user has adjusted), kept in the app's
 * preferences by category, palette guid and colour index.
 */
package marker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class ColorMarkers {
    private static final String PREFS = "color_markers";
    private static final String KEY = "marked";
    private static final ColorMarkers INSTANCE = new ColorMarkers();

    private ColorMarkers() {
    }

    public static ColorMarkers getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String category, String guid, int colorIndex) {
        return category + "/" + guid + "/" + colorIndex;
    }

    /** Whether the colour at colorIndex of the palette guid (in category) has a marker. */
    public boolean isMarked(String category, String guid, int colorIndex) {
        return prefs().getStringSet(KEY, Collections.emptySet()).contains(key(category, guid, colorIndex));
    }
}
