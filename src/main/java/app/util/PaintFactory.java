package app.util;

import android.graphics.Bitmap;

/**
 * Frees the memory of bitmaps that are drawn no more.
 */
public final class PaintFactory {
    private PaintFactory() {
    }

    /** Recycles the bitmap; null and an already recycled one are ignored. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
