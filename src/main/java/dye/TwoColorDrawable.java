/*
 * A hair-dye swatch of two colour textures: the first texture on the left half, the second on the
 * right, drawn into one bitmap that the drawable paints and hands out for caching.
 */
package dye;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import drawable.EmptyDrawable;

public class TwoColorDrawable extends EmptyDrawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TwoColorDrawable(Bitmap first, Bitmap second) {
        bitmap = join(first, second);
    }

    /** The two textures side by side, at the first one's size; null when either is missing. */
    static Bitmap join(Bitmap left, Bitmap right) {
        if (left == null || right == null) {
            return null;
        }
        final int width = left.getWidth();
        final int height = left.getHeight();
        final Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(out);
        final int half = width / 2;
        canvas.drawBitmap(left, new Rect(0, 0, half, left.getHeight()), new Rect(0, 0, half, height), null);
        canvas.drawBitmap(right, new Rect(right.getWidth() / 2, 0, right.getWidth(), right.getHeight()), new Rect(half, 0, width, height), null);
        return out;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }
}
