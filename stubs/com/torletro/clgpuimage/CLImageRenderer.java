/*
 * Stand-in for the native engine's preview renderer types (the host's library, not here). The
 * renderer draws no frame, so it reports no frame rate.
 */
package com.torletro.clgpuimage;

public final class CLImageRenderer {
    private CLImageRenderer() {
    }

    /** Hears the frame rate the renderer draws at. */
    public interface RenderFrameRateListener {
        void onFrameRate(float fps);
    }
}
