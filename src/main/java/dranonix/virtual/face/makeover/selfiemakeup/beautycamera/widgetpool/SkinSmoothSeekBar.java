package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The live retouch panel's one-way seek bar. For skin smoothing it marks the default strength
 * (the value that a reset puts back, 70) with a dot on the track.
 */
public class SkinSmoothSeekBar extends AppCompatSeekBar {
    private static final int DEFAULT_PROGRESS = 70;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needToDrawDot;

    public SkinSmoothSeekBar(Context context) {
        this(context, null);
    }

    public SkinSmoothSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
    }

    public void setNeedToDrawDot(boolean needToDrawDot) {
        this.needToDrawDot = needToDrawDot;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!needToDrawDot || getMax() <= 0) {
            return;
        }
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + trackWidth * (float) DEFAULT_PROGRESS / getMax();
        canvas.drawCircle(x, getHeight() / 2f, getHeight() / 8f, dotPaint);
    }
}
