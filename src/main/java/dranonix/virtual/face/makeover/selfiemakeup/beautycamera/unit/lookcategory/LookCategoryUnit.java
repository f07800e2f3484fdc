package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The look categories and their looks, as last loaded. */
public final class LookCategoryUnit {
    private static final String PREFERENCE_NAME = "LookCategoryUnit";

    /** The loaded categories, by category id. */
    private static final Map<String, Object> categoryCache = new ConcurrentHashMap<>();
    /** The loaded looks, by look id. */
    private static final Map<String, Object> lookCache = new ConcurrentHashMap<>();

    private LookCategoryUnit() {
    }

    public static void clearCategoryCache() {
        categoryCache.clear();
    }

    public static void clearLookCache() {
        lookCache.clear();
    }

    /** Forgets the loaded categories and looks and what is stored of them between runs. */
    public static void clearCache() {
        clearCategoryCache();
        clearLookCache();
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    // --- part data (round 3) ---

    /** Which looks a look tree holds. */
    public enum LookTreeType {
        ALL("all");

        /** The type's name in the call. */
        public final String value;

        LookTreeType(String value) {
            this.value = value;
        }
    }
}
