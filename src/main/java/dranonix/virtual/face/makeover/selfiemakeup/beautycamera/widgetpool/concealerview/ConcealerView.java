package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;

/**
 * Shows where the concealer goes: its mask over the photo, tinted with the concealer's colour and
 * laid where the photo viewer shows the photo (fitted into the view, centred).
 */
public class ConcealerView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF target = new RectF();
    @Nullable
    private Bitmap concealerBitmap;
    @Nullable
    private GLPanZoomView.ViewerInfo viewerInfo;

    public ConcealerView(Context context) {
        super(context);
    }

    public ConcealerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidate();
    }

    public void setConcealerBitmap(@Nullable Bitmap bitmap) {
        concealerBitmap = bitmap;
        invalidate();
    }

    /** The size of the photo that the viewer shows, which the mask is laid over. */
    public void setViewerInfo(@Nullable GLPanZoomView.ViewerInfo info) {
        viewerInfo = info;
        invalidate();
    }

    /** Ends the showing: the mask is dropped and the view hidden. */
    public void a() {
        concealerBitmap = null;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (concealerBitmap == null) {
            return;
        }
        OverlayBounds.fit(viewerInfo, concealerBitmap, getWidth(), getHeight(), target);
        canvas.drawBitmap(concealerBitmap, null, target, paint);
    }

    /** Where the photo lies in a view of the given size: fitted and centred, as the viewer shows it. */
    public static final class OverlayBounds {
        private OverlayBounds() {
        }

        public static void fit(@Nullable GLPanZoomView.ViewerInfo info, Bitmap bitmap, int width, int height, RectF out) {
            float imageWidth = info != null && info.imageWidth > 0 ? info.imageWidth : bitmap.getWidth();
            float imageHeight = info != null && info.imageHeight > 0 ? info.imageHeight : bitmap.getHeight();
            float scale = Math.min(width / imageWidth, height / imageHeight);
            float drawnWidth = imageWidth * scale;
            float drawnHeight = imageHeight * scale;
            float left = (width - drawnWidth) / 2f;
            float top = (height - drawnHeight) / 2f;
            out.set(left, top, left + drawnWidth, top + drawnHeight);
        }
    }
}
