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
}
