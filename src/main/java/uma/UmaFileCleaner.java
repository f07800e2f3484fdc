/*
 * Empties and removes the files folder's "uma" entry depth-first, so each directory's children are
 * deleted before the directory itself.
 */
package uma;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Removes the files that older versions left in the usage-statistics folder.
 */
public final class UmaFileCleaner {
    private UmaFileCleaner() {
    }

    public static void cleanOldFiles() {
        deleteAll(new File(Globals.getAppContext().getFilesDir(), "uma"));
    }

    private static void deleteAll(File file) {
        final File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
