package com.torletro.youcammakeup.kernelctrl.panzoomviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;


import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

/**
 * The editor's photo viewer. It is ready once it shows a photo; until then it has no viewer info.
 */
public class GLPanZoomView extends GLImageView {

    /** The size of the photo that the viewer shows. */
    public static final class ViewerInfo {
        public final int imageWidth;
        public final int imageHeight;

        public ViewerInfo(int imageWidth, int imageHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }
    }

    private final SettableFuture<Boolean> readyFuture = SettableFuture.create();
    private ViewerInfo viewerInfo;

    public GLPanZoomView(Context context) {
        super(context);
    }

    public GLPanZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            viewerInfo = new ViewerInfo(bm.getWidth(), bm.getHeight());
            readyFuture.set(true);
        }
    }

    /** Null until a photo is shown. */
    /** The photo as the view shows it now (the engine draws nothing over it, so the open photo's buffer). */
    public com.google.common.util.concurrent.ListenableFuture<com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper> captureBuffer() {
        return com.google.common.util.concurrent.Futures.immediateFuture(
                ImageLoader.load(com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentImageId()));
    }

    /** Back to the photo as fitted: no zoom and no pan. */
    public void resetTransform() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    public ViewerInfo getViewerInfo() {
        return viewerInfo;
    }

    /** Done with true once the first photo is shown. */
    /** What draws the photo: the view draws it itself. */
    public GLPanZoomView getRenderer() {
        return this;
    }

    public ListenableFuture<Boolean> getReadyFuture() {
        return readyFuture;
    }

    /**
     * The viewer takes the photo's touches; the editor is told when a finger goes down on the
     * photo and when the last one lifts (StatusManager's touch status).
     */
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            StatusManager.getInstance().notifyTouchStatus(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            StatusManager.getInstance().notifyTouchStatus(false);
        }
        super.onTouchEvent(event);
        return true;
    }
}
