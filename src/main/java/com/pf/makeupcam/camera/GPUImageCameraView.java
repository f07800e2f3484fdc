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
}
