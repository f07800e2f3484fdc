package app.common;

import java.io.File;

/** File operations over whole folders. */
public final class FileHelper {
    private FileHelper() {
    }

    /** Deletes the file, or the folder with everything in it; a missing path is left alone. */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
