/*
 * Paints for drawing bitmaps: anti-aliased and filtered, so scaled bitmaps stay smooth.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class PaintFactory {
    private PaintFactory() {
    }

    public static Paint newPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    // --- part: editor (round 5) ---

    public static Paint createPaint() {
        return newPaint();
    }

    /** The drawable drawn on a new ARGB bitmap of its own size (at least 1 x 1 pixel). */
    public static Bitmap toBitmap(Drawable drawable) {
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
