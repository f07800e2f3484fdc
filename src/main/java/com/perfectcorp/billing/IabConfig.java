package com.perfectcorp.billing;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The billing settings that the app keeps in a file of its own between runs; the test settings can
 * delete the file, so that the settings are fetched anew.
 */
public final class IabConfig {
    public static final String CACHED_FILE_NAME = "iab_config.json";

    private IabConfig() {
    }

    private static File getCachedFile() {
        return new File(Globals.getAppContext().getFilesDir(), CACHED_FILE_NAME);
    }

    public static boolean deleteCachedFile() {
        File file = getCachedFile();
        return !file.exists() || file.delete();
    }
}
