package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;

/**
 * Shows the background mask (the part of the photo that a new background replaces) over the photo,
 * laid where the photo viewer shows the photo.
 */
public class BackgroundMaskView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF target = new RectF();
    @Nullable
    private Bitmap maskBitmap;
    @Nullable
    private GLPanZoomView.ViewerInfo viewerInfo;

    public BackgroundMaskView(Context context) {
        super(context);
    }

    public BackgroundMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundMaskBitmap(@Nullable Bitmap mask) {
        maskBitmap = mask;
        invalidate();
    }

    /** The size of the photo that the viewer shows, which the mask is laid over. */
    public void setViewerInfo(@Nullable GLPanZoomView.ViewerInfo info) {
        viewerInfo = info;
        invalidate();
    }

    /** Hides the mask and drops it. */
    public void hide() {
        maskBitmap = null;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap == null) {
            return;
        }
        ConcealerView.OverlayBounds.fit(viewerInfo, maskBitmap, getWidth(), getHeight(), target);
        canvas.drawBitmap(maskBitmap, null, target, paint);
    }
}
