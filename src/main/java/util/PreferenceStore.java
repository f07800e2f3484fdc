package util;

/** A named store of the app's shared preferences (preferences.PreferenceStore under this package's name). */
public class PreferenceStore extends preferences.PreferenceStore {
    public PreferenceStore(String name) {
        super(name);
    }
}
