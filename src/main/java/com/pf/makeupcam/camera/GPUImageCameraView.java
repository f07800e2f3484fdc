package com.pf.makeupcam.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The surface that the camera preview is drawn on.
 */
public class GPUImageCameraView extends GLSurfaceView {

    public GPUImageCameraView(Context context) {
        super(context);
    }

    public GPUImageCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final com.torletro.clgpuimage.GPUImage gpuImage = new com.torletro.clgpuimage.GPUImage();

    /** The renderer that draws the preview on this surface. */
    public com.torletro.clgpuimage.GPUImage getGPUImage() {
        return gpuImage;
    }

    @androidx.annotation.Nullable
    private com.torletro.clgpuimage.CLFilterGroup filter;
    @androidx.annotation.Nullable
    private com.torletro.clgpuimage.CLImageRenderer.RenderFrameRateListener frameRateListener;

    /** The filters the preview is drawn with; they are told the size they draw at, once it is known. */
    public void setFilter(@androidx.annotation.Nullable com.torletro.clgpuimage.CLFilterGroup filter) {
        this.filter = filter;
        if (filter != null && gpuImage.getRenderer().getFrameWidth() > 0) {
            filter.onOutputSizeChanged(gpuImage.getRenderer().getFrameWidth(), gpuImage.getRenderer().getFrameHeight());
        }
    }

    /** Work for the render thread: the renderer (the engine's) runs it at once, as it runs its frame tasks. */
    @Override
    public void queueEvent(Runnable work) {
        gpuImage.runOnDraw(work);
    }

    /**
     * The device gave the surface its size: the renderer draws its frames at that size, and the
     * filters are told it. (The renderer is the engine's, with no GL thread of this view's own.)
     */
    @Override
    public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
        gpuImage.getRenderer().setFrameSize(width, height);
        if (filter != null) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @androidx.annotation.Nullable
    public com.torletro.clgpuimage.CLFilterGroup getFilter() {
        return filter;
    }

    /** Hears the frame rate the preview is drawn at; null stops it. */
    public void setRenderFrameRateListener(@androidx.annotation.Nullable com.torletro.clgpuimage.CLImageRenderer.RenderFrameRateListener listener) {
        frameRateListener = listener;
    }
}
