/*
 * The SKU statuses last applied, kept in the app's database-backed preferences. save holds a new
 * value; apply makes it the stored one, so a value is only kept once it is applied.
 */
package skustatus;

import com.pf.common.utility.DatabaseSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public enum SkuStatusStore {
    INSTANCE;

    private static final String NAME = "SkuStatusStore";
    private static final String KEY = "SKU_STATUS";

    private JSONObject pending;

    public synchronized void save(JSONObject json) {
        pending = json;
    }

    public synchronized void apply() {
        if (pending != null) {
            DatabaseSharedPreferences.forName(NAME).edit().putString(KEY, pending.toString()).commit();
            pending = null;
        }
    }

    /** The applied statuses, or null when none are. */
    public synchronized JSONObject load() {
        String json = DatabaseSharedPreferences.forName(NAME).getString(KEY, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void clear() {
        pending = null;
        DatabaseSharedPreferences.forName(NAME).edit().remove(KEY).commit();
    }
}
