/*
 * Hands out a new paint and turns a drawable into a bitmap by passing each call straight to
 * util.PaintFactory, keeping no state of its own.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/** Paints and bitmaps for drawing swatches: those of util.PaintFactory. */
public final class PaintFactory {
    private PaintFactory() {
    }

    public static Paint createPaint() {
        return util.PaintFactory.newPaint();
    }

    /**
     * The drawable must not be null, and the bitmap that comes back is declared non-null as well.
     */
    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        return util.PaintFactory.toBitmap(drawable);
    }
}
