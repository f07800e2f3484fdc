package com.pf.pfcamera;

import android.hardware.Camera;

/**
 * The camera as the live makeup code sees it: sizes, the preview size, and the parameters that
 * the benchmarks read (over Android's camera parameters).
 */
public final class PfCamera {
    private PfCamera() {
    }

    /** A picture size in pixels. */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The size that the camera preview runs at. */
    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    /** What the camera can do, read from Android's camera parameters. */
    public static class Parameters {
        private final Camera.Parameters parameters;

        public Parameters(Camera.Parameters parameters) {
            this.parameters = parameters;
        }

        public int getMaxFocusAreas() {
            return parameters.getMaxNumFocusAreas();
        }

        public int getMaxMeteringAreas() {
            return parameters.getMaxNumMeteringAreas();
        }

        public float getExposureStep() {
            return parameters.getExposureCompensationStep();
        }

        public int getMaxDetectedFaces() {
            return parameters.getMaxNumDetectedFaces();
        }
    }
}
