/*
 * Stand-in for the native engine's frame renderer types (the host's library, not here): a rendered
 * camera frame and the listener that takes each one (the video call's stream). The renderer draws
 * no frame, so no listener hears one.
 */
package com.torletro.clgpuimage;

public final class FrameRenderer {
    private FrameRenderer() {
    }

    /** One rendered frame: its size in pixels and when it was drawn. */
    public static class Frame {
        public final int width;
        public final int height;
        public final long timestampNanos;

        public Frame(int width, int height, long timestampNanos) {
            this.width = width;
            this.height = height;
            this.timestampNanos = timestampNanos;
        }
    }

    /** Takes each frame that the renderer draws. */
    public interface Listener<T extends Frame> {
        void onFrame(T frame);
    }
}
