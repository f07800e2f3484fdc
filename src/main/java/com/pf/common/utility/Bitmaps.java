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

    // --- part screens ---

    /** A new mutable bitmap of that size and configuration. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    // --- part: editorA ---

    /** createBitmap. */
    public static Bitmap c(int width, int height, Bitmap.Config config) {
        return createBitmap(width, height, config);
    }
}
