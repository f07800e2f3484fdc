/*
 * Bitmap checks.
 */
package com.pf.common.utility;

import android.graphics.Bitmap;

public final class Bitmaps {
    private Bitmaps() {
    }

    /** A bitmap that can be drawn: not null and not recycled. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** A new mutable bitmap of that size and configuration. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /** createBitmap. */
    public static Bitmap c(int width, int height, Bitmap.Config config) {
        return createBitmap(width, height, config);
    }

    /** Writes pictures to files. */
    public static final class Encoder {
        /** JPEG at quality 90. */
        public static final Encoder DEFAULT = new Encoder(Bitmap.CompressFormat.JPEG, 90);

        private final Bitmap.CompressFormat format;
        private final int quality;

        public Encoder(Bitmap.CompressFormat format, int quality) {
            this.format = format;
            this.quality = quality;
        }

        /** Writes the picture to the file; whether it was written. */
        public boolean save(Bitmap bitmap, java.io.File file) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                return bitmap.compress(format, quality, out);
            } catch (java.io.IOException e) {
                Log.e("Bitmaps", e);
                return false;
            }
        }
    }
}
