package prefs;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's preference files (the shared_prefs folder).
 */
public final class PreferenceFiles {
    private PreferenceFiles() {
    }

    /** The files; null when the folder cannot be listed. */
    public static File[] list() {
        return new File(Globals.getAppContext().getApplicationInfo().dataDir, "shared_prefs").listFiles();
    }
}
