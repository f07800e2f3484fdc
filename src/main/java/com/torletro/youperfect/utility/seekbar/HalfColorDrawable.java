/*
 * Fills one half of its bounds, the left or the right, with one colour.
 */
package com.torletro.youperfect.utility.seekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class HalfColorDrawable extends Drawable {
    public enum Align {
        LEFT,
        RIGHT
    }

    /**
     * The one paint holds the colour, and setAlpha later replaces that colour's own alpha.
     */
    private final Paint paint = new Paint();
    private final Align align;

    public HalfColorDrawable(@ColorInt int color, Align align) {
        paint.setColor(color);
        this.align = align;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Integer division rounds the half down: with left 0 and width 5, middle is 2, so LEFT
        // fills 2 pixels (0 to 2) and RIGHT fills 3 (2 to 5).
        int middle = b.left + b.width() / 2;
        if (align == Align.LEFT) {
            canvas.drawRect(b.left, b.top, middle, b.bottom, paint);
        } else {
            canvas.drawRect(middle, b.top, b.right, b.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Asks the view that holds this drawable to redraw with the new alpha.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Half the bounds is never painted, so whatever is behind shows through whatever the
        // colour.
        return PixelFormat.TRANSLUCENT;
    }
}
