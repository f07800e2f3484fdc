/*
 * A singleton whose boolean reads and writes pass straight to common.Preferences.getInstance(),
 * which is looked up again on each call. It holds no state of its own.
 */
package prefs;

/**
 * The app's general preferences (the one store that common.Preferences keeps).
 */
public final class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return common.Preferences.getInstance().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        common.Preferences.getInstance().putBoolean(key, value);
    }
}
