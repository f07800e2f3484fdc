package com.torletro.youcammakeup.kernelctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.pf.common.utility.Log;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import app.helpers.CutoutFiles;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The mask that cuts the person out of the photo, as the user brushes it: the add brush paints the
 * person in, the eraser takes parts out. Strokes come in the photo's coordinates, with the view's
 * scale so that the brush keeps its size on the screen. When a stroke ends, the mask is saved under
 * a new name in the cutout folder and the update listener hears that name and the mask's pixels.
 */
public class MaskHelper {

    public enum BrushMode {
        ADD_BRUSH_STATE,
        DEL_BRUSH_STATE
    }

    /** Hears each new mask: its name in the cutout folder and its pixels (ARGB, row by row). */
    public interface OnMaskUpdateListener {
        void onMaskUpdated(String cachedMaskName, ByteBuffer buffer);
    }

    /** The width of the screen that brush sizes are given for. */
    private static final float REFERENCE_WIDTH = 1080f;

    private final long imageId;
    private final View viewer;
    private final OnMaskUpdateListener listener;
    private final Bitmap mask;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BrushMode brushMode = BrushMode.ADD_BRUSH_STATE;
    private int brushSize = 40;
    private float lastX;
    private float lastY;
    private boolean stroking;
    private int version;

    public MaskHelper(long imageId, ImageBufferWrapper source, View viewer, OnMaskUpdateListener listener) {
        this.imageId = imageId;
        this.viewer = viewer;
        this.listener = listener;
        mask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mask);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBrushMode(BrushMode mode) {
        brushMode = mode;
    }

    /** The brush's radius, in pixels of a 1080-pixel-wide screen. */
    public void setBrushSize(int size) {
        brushSize = size;
    }

    /** Takes the mask's pixels (ARGB, the photo's size) as the mask to brush on. */
    public synchronized void updateMask(ByteBuffer buffer) {
        buffer.rewind();
        mask.copyPixelsFromBuffer(buffer);
        buffer.rewind();
        viewer.postInvalidate();
    }

    public synchronized void touchDown(float x, float y, float scale) {
        preparePaint(scale);
        stroking = true;
        lastX = x;
        lastY = y;
        canvas.drawPoint(x, y, paint);
        viewer.invalidate();
    }

    public synchronized void touchMove(float x, float y, float scale) {
        if (!stroking) {
            return;
        }
        preparePaint(scale);
        canvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
        viewer.invalidate();
    }

    /** Ends the stroke: the mask is saved under a new name and the listener is told. */
    public synchronized void touchUp(float x, float y, float scale) {
        if (!stroking) {
            return;
        }
        touchMove(x, y, scale);
        stroking = false;
        final String name = imageId + "_mask_" + (++version) + ".png";
        final Bitmap copy = mask.copy(Bitmap.Config.ARGB_8888, false);
        Completable.fromAction(() -> save(name, copy))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    ByteBuffer buffer = ByteBuffer.allocate(copy.getByteCount());
                    copy.copyPixelsToBuffer(buffer);
                    buffer.rewind();
                    listener.onMaskUpdated(name, buffer);
                }, error -> Log.e("MaskHelper", "saving the mask failed", error));
    }

    private static void save(String name, Bitmap bitmap) throws Exception {
        try (OutputStream out = new FileOutputStream(CutoutFiles.INSTANCE.getFile(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The brush in the photo's pixels: its screen size divided by the view's scale. */
    private void preparePaint(float scale) {
        float screenScale = viewer.getResources().getDisplayMetrics().widthPixels / REFERENCE_WIDTH;
        paint.setStrokeWidth(2f * brushSize * screenScale / (scale > 0f ? scale : 1f));
        if (brushMode == BrushMode.ADD_BRUSH_STATE) {
            paint.setXfermode(null);
            paint.setColor(Color.WHITE);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /** Frees the mask. */
    public synchronized void release() {
        mask.recycle();
    }
}
