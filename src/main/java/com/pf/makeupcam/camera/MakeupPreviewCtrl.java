package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.GPUImage;

/**
 * The makeup helper of a live camera screen's preview.
 */
public class MakeupPreviewCtrl extends LiveCameraMakeupHelper {
    /**
     * The screen's fragments are given for dialogs the helper might show; it shows none of its own.
     */
    public MakeupPreviewCtrl(@NonNull GPUImageCameraView cameraView, @NonNull CLMakeupLiveFilter filter,
                             @NonNull GPUImage.ScaleType scaleType, @NonNull FragmentManager fragmentManager) {
        super(cameraView, filter, scaleType);
    }

    /** Runs the task on the preview's drawing, before its next frame. */
    public void runOnPreview(@NonNull Runnable task) {
        getCameraView().getGPUImage().runOnDraw(task);
    }
}
