package hairdye;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The hair dye's cached two-colour blends (cache/hair_dye_blend/); they are made again on demand.
 */
public final class HairDyeCacheHelper {
    private HairDyeCacheHelper() {
    }

    public static void clearAllCacheFile() {
        final File[] files = new File(Globals.getAppContext().getCacheDir(), "hair_dye_blend").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
