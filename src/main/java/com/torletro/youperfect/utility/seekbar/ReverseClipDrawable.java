/*
 * The opposite of a ClipDrawable: its level (0 to 10000) hides that share of the wrapped drawable
 * from the left (HORIZONTAL) or the top (VERTICAL), so level 0 shows all of it and 10000 none.
 */
package com.torletro.youperfect.utility.seekbar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ReverseClipDrawable extends DrawableWrapper {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;

    public ReverseClipDrawable(Drawable drawable, Orientation orientation) {
        super(drawable);
        this.orientation = orientation;
    }

    @Override
    protected boolean onLevelChange(int level) {
        super.onLevelChange(level);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        if (level >= 10000) {
            return;
        }
        Rect b = getBounds();
        canvas.save();
        if (orientation == Orientation.HORIZONTAL) {
            canvas.clipRect(b.left + b.width() * level / 10000, b.top, b.right, b.bottom);
        } else {
            canvas.clipRect(b.left, b.top + b.height() * level / 10000, b.right, b.bottom);
        }
        super.draw(canvas);
        canvas.restore();
    }
}
