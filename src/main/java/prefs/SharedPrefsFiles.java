package prefs;

import java.io.File;

/**
 * The app's preference files, as PreferenceFiles lists them.
 */
public final class SharedPrefsFiles {
    private SharedPrefsFiles() {
    }

    /** The files; null when the folder cannot be listed. */
    public static File[] listFiles() {
        return PreferenceFiles.list();
    }
}
