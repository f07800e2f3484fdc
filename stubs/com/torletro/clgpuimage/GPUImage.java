// Stand-in for the GPU image library's renderer of the camera preview: it keeps the scale type it
// is given, draws no frame (its frame size is the size of the surface it is given, 0 x 0 before
// that) and runs the tasks queued for a frame at once.
package com.torletro.clgpuimage;

public class GPUImage {

    /** How a camera frame is fitted to the view. */
    public enum ScaleType {
        CENTER_INSIDE_CAMERA_YUV_BUFFER,
        FIT_XY_CAMERA_YUV_BUFFER
    }

    /** The renderer's frame size: the size of its surface (0 x 0 while it has none). */
    public static class Renderer {
        private int frameWidth;
        private int frameHeight;

        public int getFrameWidth() {
            return frameWidth;
        }

        public int getFrameHeight() {
            return frameHeight;
        }

        /** The surface it draws on got its size. */
        public void setFrameSize(int width, int height) {
            frameWidth = width;
            frameHeight = height;
        }
    }

    private final Renderer renderer = new Renderer();
    private ScaleType scaleType = ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER;

    public Renderer getRenderer() {
        return renderer;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Runs the task before the next frame; with no frame to draw, at once. */
    public void runOnDraw(Runnable task) {
        task.run();
    }

    /** Runs the task after the next frame; with no frame to draw, at once. */
    public void runOnDrawEnd(Runnable task) {
        task.run();
    }
}
