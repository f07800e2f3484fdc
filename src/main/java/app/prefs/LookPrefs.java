package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Look settings kept in the "LookPrefs" preferences: whether the makeup camera is on, which looks
 * were made favourites from the catalogue, and the catalogue metadata stored with each of them.
 */
public final class LookPrefs {
    private static final String PREFS = "LookPrefs";
    private static final String MAKEUP_CAM_ENABLED = "MAKEUP_CAM_ENABLED";
    private static final String FAVORITE_LOOKS = "FAVORITE_LOOKS";
    private static final String METADATA = "METADATA_";

    private LookPrefs() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isMakeupCamEnabled() {
        return prefs().getBoolean(MAKEUP_CAM_ENABLED, true);
    }

    /** Whether the look was made a favourite from the catalogue. */
    public static boolean isFavoriteLook(String lookGuid) {
        return prefs().getStringSet(FAVORITE_LOOKS, Collections.<String>emptySet()).contains(lookGuid);
    }

    /** The catalogue metadata stored for the look; notFound when none (or none readable) is stored. */
    public static MakeupItemMetadata getMetadata(String lookGuid, MakeupItemMetadata notFound) {
        String json = prefs().getString(METADATA + lookGuid, null);
        if (json == null) {
            return notFound;
        }
        try {
            return new MakeupItemMetadata(new JSONObject(json));
        } catch (Exception e) {
            Log.w("LookPrefs", "unreadable metadata of " + lookGuid, e);
            return notFound;
        }
    }
}
