package commonutils;

import android.content.SharedPreferences;

/** A named preference store, as the cache keys open it. */
public class PreferenceStore extends preferences.PreferenceStore {
    public PreferenceStore(SharedPreferences preferences) {
        super(preferences);
    }
}
