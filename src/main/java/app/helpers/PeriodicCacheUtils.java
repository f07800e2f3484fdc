package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server answers kept for a period: each cache holds one JSON object with the time it was
 * stored, and needs a new query once the period has passed.
 */
public enum PeriodicCacheUtils {
    AD_UNIT_CONTENT,
    AD_UNIT_LIST,
    APP_STATE,
    BC_POST,
    INPLACE_MAKEUP_COLLECTION,
    INPLACE_MAKEUP_COLLECTION_METADATA,
    INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE,
    NATIVE_AD,
    SHOP_THE_LOOK,
    TOP_N_MAKEUP_COLLECTION,
    TOP_N_MAKEUP_COLLECTION_METADATA,
    YCS_TILE,
    YMK_LAUNCHER_LIVE_BANNER;

    private static final String PREFERENCE_NAME = "PeriodicCache";
    /** How long a stored answer holds. */
    public static final long PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1L);

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String jsonKey() {
        return name() + "_JSON";
    }

    private String timeKey() {
        return name() + "_TIME";
    }

    /** The stored answer, null when there is none or it is not a JSON object. */
    @Nullable
    public JSONObject getJsonCache() {
        String json = preferences().getString(jsonKey(), null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores the answer with the current time. */
    public void setJsonCache(JSONObject json) {
        preferences().edit().putString(jsonKey(), json.toString()).putLong(timeKey(), System.currentTimeMillis()).apply();
    }

    /** Whether there is no stored answer or its period has passed. */
    public boolean isNeedQuery() {
        SharedPreferences preferences = preferences();
        if (!preferences.contains(jsonKey())) {
            return true;
        }
        long stored = preferences.getLong(timeKey(), 0L);
        return System.currentTimeMillis() - stored >= PERIOD_MILLIS;
    }

    public void clearCache() {
        preferences().edit().remove(jsonKey()).remove(timeKey()).apply();
    }
}
