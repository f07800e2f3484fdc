/*
 * Where a stored picture lies: the folder it was saved in and its file name, joined into the path
 * that the image loader takes.
 */
package image;

import androidx.annotation.Nullable;

import java.io.File;

public final class ImageUrls {
    private ImageUrls() {
    }

    /** The picture's path; a missing folder gives the file name alone, a missing name the folder. */
    public static String build(@Nullable String path, @Nullable String file) {
        if (path == null || path.isEmpty()) {
            return file == null ? "" : file;
        }
        if (file == null || file.isEmpty()) {
            return path;
        }
        return new File(path, file).getPath();
    }
}
