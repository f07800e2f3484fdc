package com.pf.makeupcam.utility;

import android.hardware.Camera;

/**
 * The facts that the system gives about a camera (which way it faces, its orientation).
 */
public final class CameraInfoUtils {
    private CameraInfoUtils() {
    }

    @SuppressWarnings("deprecation")
    public static Camera.CameraInfo getCameraInfo(int cameraId) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }
}
