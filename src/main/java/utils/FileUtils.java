package utils;

import com.pf.common.utility.Log;

import java.io.File;
import java.io.IOException;

/** File copies and deletes whose failure is logged, not thrown. */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** Copies src over dest; returns whether it worked. */
    public static boolean copy(File src, File dest) {
        try {
            com.google.common.io.Files.copy(src, dest);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + src + " to " + dest, e);
            return false;
        }
    }

    /** Deletes file, or folder with all it holds. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            org.apache.commons.io.FileUtils.forceDelete(file);
        } catch (IOException e) {
            Log.e(TAG, "delete " + file, e);
        }
    }

    public static void delete(File file) {
        deleteRecursively(file);
    }
}
