/*
 * Paints for drawing bitmaps: anti-aliased and filtered, so scaled bitmaps stay smooth.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class PaintFactory {
    private PaintFactory() {
    }

    public static Paint newPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /** The same paint as newPaint. */
    public static Paint createPaint() {
        return newPaint();
    }

    /**
     * The drawable as a bitmap: a bitmap drawable's own bitmap, else the drawable drawn at its
     * own size (1 x 1 pixel at least, for a drawable without one).
     */
    @NonNull
    public static Bitmap toBitmap(@NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable resource as a bitmap (see toBitmap), whatever kind of drawable it is. */
    @NonNull
    public static Bitmap decodeResource(@NonNull android.content.res.Resources res, int id) {
        return toBitmap(res.getDrawable(id, null));
    }

    /** Saves the picture in the folder under the time it is saved; the file, or null when it failed. */
    public static java.io.File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String folder) {
        java.io.File dir = new java.io.File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        java.io.File file = new java.io.File(dir, System.currentTimeMillis()
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        return new com.pf.common.utility.Bitmaps.Encoder(format, 90).save(bitmap, file) ? file : null;
    }
}
