package commonutils;

import java.io.File;

/**
 * Sizes and deletion of files and folder trees.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The bytes of the file, or of every file under the folder; 0 for null or a missing file. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Deletes what each folder holds (the folders themselves stay); a null or missing one is skipped. */
    public static void deleteAll(File... folders) {
        for (File folder : folders) {
            final File[] children = folder != null ? folder.listFiles() : null;
            if (children == null) {
                continue;
            }
            for (File child : children) {
                deleteTree(child);
            }
        }
    }

    private static void deleteTree(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
