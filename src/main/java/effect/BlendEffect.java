package effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import util.PaintFactory;

/**
 * A two-colour hair dye swatch: the first colour's texture at the top fading into the second's at
 * the bottom, at the size of the first.
 */
public class BlendEffect {
    private final Bitmap top;
    private final Bitmap bottom;

    public BlendEffect(@NonNull Bitmap top, @NonNull Bitmap bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    /** A new bitmap: top drawn whole, bottom over it through a mask that goes from clear (top edge) to opaque (bottom edge). */
    public Bitmap getBitmap() {
        final int width = top.getWidth();
        final int height = top.getHeight();
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint paint = PaintFactory.newPaint();
        canvas.drawBitmap(top, null, new android.graphics.Rect(0, 0, width, height), paint);

        final Bitmap lower = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas lowerCanvas = new Canvas(lower);
        lowerCanvas.drawBitmap(bottom, null, new android.graphics.Rect(0, 0, width, height), paint);
        final Paint mask = PaintFactory.newPaint();
        mask.setShader(new LinearGradient(0, 0, 0, height, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        lowerCanvas.drawRect(0, 0, width, height, mask);

        canvas.drawBitmap(lower, 0, 0, paint);
        lower.recycle();
        return result;
    }
}
