/*
 * A colour area to pick a colour on: a saturation and brightness square for the current hue above a
 * hue strip. Touching either moves the colour and tells the listener, with endTracking set when the
 * finger lifts; setColor moves it from code, and the listener hears that as not from the user.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ColorPickerView extends View {
    /** Hears each colour change: isUser when it came from a touch, endTracking when the touch ended. */
    public interface OnColorChangedListener {
        void onColorChanged(int color, boolean isUser, boolean endTracking);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    /** The hue strip's share of the height. */
    private static final float STRIP = 0.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    @Nullable
    private OnColorChangedListener listener;
    /** Whether the current touch began on the hue strip. */
    private boolean trackingHue;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(3f);
        marker.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(@Nullable OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
        notifyChanged(false, false);
    }

    private float squareBottom() {
        return getHeight() * (1 - STRIP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = getWidth();
        final float bottom = squareBottom();
        final Shader value = new LinearGradient(0, 0, 0, bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        final Shader saturation = new LinearGradient(0, 0, width, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, width, bottom, paint);
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom, width, getHeight(), paint);
        paint.setShader(null);
        canvas.drawCircle(hsv[1] * width, (1 - hsv[2]) * bottom, 8f, marker);
        canvas.drawLine(hsv[0] / 360f * width, bottom, hsv[0] / 360f * width, getHeight(), marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        final float x = clamp(event.getX() / getWidth());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            trackingHue = event.getY() > squareBottom();
            // a drag on the field is the picker's, not a scroll of the list that holds it
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (trackingHue) {
            hsv[0] = x * 360f;
        } else {
            hsv[1] = x;
            hsv[2] = 1 - clamp(event.getY() / squareBottom());
        }
        invalidate();
        final int action = event.getActionMasked();
        notifyChanged(true, action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        return true;
    }

    private void notifyChanged(boolean isUser, boolean endTracking) {
        if (listener != null) {
            listener.onColorChanged(getColor(), isUser, endTracking);
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
