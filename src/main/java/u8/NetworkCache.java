package u8;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Values kept between runs for the content server's calls, by key, as JSON text in the app's
 * preferences.
 */
public final class NetworkCache {
    private static final NetworkCache INSTANCE = new NetworkCache();

    private final Store store = new Store();

    private NetworkCache() {
    }

    public static NetworkCache getInstance() {
        return INSTANCE;
    }

    public Store getStore() {
        return store;
    }

    public static final class Store {
        private final Gson gson = new Gson();

        private SharedPreferences prefs() {
            return Globals.getAppContext().getSharedPreferences("NetworkCache", Context.MODE_PRIVATE);
        }

        public void put(String key, Object value) {
            prefs().edit().putString(key, gson.toJson(value)).apply();
        }

        /** The value stored under key, null when none is. */
        public <T> T get(String key, java.lang.reflect.Type type) {
            String json = prefs().getString(key, null);
            return json == null ? null : gson.fromJson(json, type);
        }

        /** Forgets every stored value. */
        public void clear() {
            prefs().edit().clear().apply();
        }
    }
}
