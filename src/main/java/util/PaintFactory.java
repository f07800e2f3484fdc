/*
 * Paints for drawing bitmaps: anti-aliased and filtered, so scaled bitmaps stay smooth.
 */
package util;

import android.graphics.Paint;

public final class PaintFactory {
    private PaintFactory() {
    }

    public static Paint newPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
}
