package com.pf.pfcamera;

/**
 * Which camera library the live camera runs on, as the test settings choose it (by ordinal).
 */
public final class PfCameraFactory {
    private PfCameraFactory() {
    }

    public enum CameraLibrary {
        CAMERA_1,
        CAMERA_2,
        CAMERA_VIDEO_SOURCE
    }
}
