package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A colour swatch: a round fill of one colour with an overlay picture (a texture or a ring) drawn
 * over it across the whole view; without a picture only the fill shows.
 */
public class NailColorView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();
    private final Rect source = new Rect();
    @Nullable
    private Bitmap overlay;

    public NailColorView(Context context) {
        this(context, null);
    }

    public NailColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the colour with the picture over it. */
    public void setBitmapColor(@Nullable Bitmap bitmap, int color) {
        overlay = bitmap;
        fillPaint.setColor(color);
        invalidate();
    }

    /** The same as setBitmapColor. */
    public void setColor(@Nullable Bitmap bitmap, int color) {
        setBitmapColor(bitmap, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawOval(bounds, fillPaint);
        if (overlay != null && !overlay.isRecycled()) {
            source.set(0, 0, overlay.getWidth(), overlay.getHeight());
            canvas.drawBitmap(overlay, source, bounds, bitmapPaint);
        }
    }
}
