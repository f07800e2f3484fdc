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

    // --- part live-camera ---

    private final com.torletro.clgpuimage.GPUImage gpuImage = new com.torletro.clgpuimage.GPUImage();

    /** The renderer that draws the preview on this surface. */
    public com.torletro.clgpuimage.GPUImage getGPUImage() {
        return gpuImage;
    }

    @androidx.annotation.Nullable
    private com.torletro.clgpuimage.CLFilterGroup filter;
    @androidx.annotation.Nullable
    private com.torletro.clgpuimage.CLImageRenderer.RenderFrameRateListener frameRateListener;

    /** The filters the preview is drawn with. */
    public void setFilter(@androidx.annotation.Nullable com.torletro.clgpuimage.CLFilterGroup filter) {
        this.filter = filter;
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
