/*
 * A caption drawn over a picture: a bold title with a description under it, at the bottom of the
 * bounds, on the right side when alignRight is set and on the left otherwise.
 */
package label;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class IntroDrawable extends Drawable {
    private final String title;
    private final String description;
    private final boolean alignRight;
    /**
     * Both paints are set once in the constructor and only their alpha and colour filter change
     * afterwards.
     */
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IntroDrawable(String title, String description, boolean alignRight) {
        this.title = title;
        this.description = description;
        this.alignRight = alignRight;
        // System resources give the display density without a context; on a density of 2 the title
        // is 32 px, the description 24 px and both shadows have a 4 px radius.
        float density = Resources.getSystem().getDisplayMetrics().density;
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(16 * density);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        descriptionPaint.setColor(Color.WHITE);
        descriptionPaint.setTextSize(12 * density);
        descriptionPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        // With RIGHT alignment drawText treats x as the text's right edge, so one x serves both
        // lines on either side.
        Paint.Align align = alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT;
        titlePaint.setTextAlign(align);
        descriptionPaint.setTextAlign(align);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The margin scales with the description size: 24 px at density 2.
        float margin = descriptionPaint.getTextSize();
        float x = alignRight ? bounds.right - margin : bounds.left + margin;
        float descriptionY = bounds.bottom - margin;
        // Example with bounds left 0, right 720, bottom 1000 at density 2 and alignRight set: x is
        // 696, the description baseline is 976 and the title baseline is 976 - 36 = 940.
        float titleY = descriptionY - descriptionPaint.getTextSize() * 1.5f;
        canvas.drawText(title, x, titleY, titlePaint);
        canvas.drawText(description, x, descriptionY, descriptionPaint);
    }

    /**
     * Alpha goes to both paints so the caption fades as one; invalidateSelf asks the host to draw
     * again.
     */
    @Override
    public void setAlpha(int alpha) {
        titlePaint.setAlpha(alpha);
        descriptionPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        titlePaint.setColorFilter(colorFilter);
        descriptionPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The text covers only part of the bounds, so the rest shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
