/*
 * Keeps the last shopping-links result in preferences for a day: isExpired is true when nothing is
 * stored or it is older than that.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum ShoppingLinksCache {
    INSTANCE;

    static final long LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(1);

    private SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("ShoppingLinksCache", Context.MODE_PRIVATE);
    }

    public void put(JSONObject result) {
        prefs().edit()
                .putString("json", result.toString())
                .putLong("time", System.currentTimeMillis())
                .apply();
    }

    public boolean isExpired() {
        long time = prefs().getLong("time", 0L);
        return time == 0L || System.currentTimeMillis() - time >= LIFETIME_MILLIS;
    }

    /** The stored result, or null when none is stored or it cannot be read. */
    public JSONObject getCachedJson() {
        String json = prefs().getString("json", null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
