/*
 * Where the picture of an in-place lip art lies: the app's files keep one PNG per lip-art SKU,
 * named by its code, under lip_art/.
 */
package lookup;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.io.File;

public final class ColorImageLookup {
    private final String path;

    private ColorImageLookup(@NonNull String path) {
        this.path = path;
    }

    /** The picture's file path; the file is there once the lip art is downloaded. */
    public String getPath() {
        return path;
    }

    /** Finds the picture of a SKU by its code. */
    public static final class Finder {
        private Finder() {
        }

        public static ColorImageLookup find(@NonNull String skuCode) {
            return new ColorImageLookup(new File(new File(Globals.getAppContext().getFilesDir(), "lip_art"), skuCode + ".png").getPath());
        }
    }
}
