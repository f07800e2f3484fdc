// Stand-in for the GPU image library's renderer of the camera preview: it keeps the scale type it
// is given, draws no frame (its frame size is 0 x 0) and runs the tasks queued for a frame at once.
package com.torletro.clgpuimage;

public class GPUImage {

    /** How a camera frame is fitted to the view. */
    public enum ScaleType {
        CENTER_INSIDE_CAMERA_YUV_BUFFER,
        FIT_XY_CAMERA_YUV_BUFFER
    }

    /** The renderer's frame size: no frame is drawn, so 0 x 0. */
    public static class Renderer {
        public int getFrameWidth() {
            return 0;
        }

        public int getFrameHeight() {
            return 0;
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
