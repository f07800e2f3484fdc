/*
 * Stand-in for the native engine's effect panel types (the host's library, not here): the frame
 * rate listener of a preview, which the renderer tells of the rate it draws at.
 */
package com.torletro.clgpuimage;

public final class BaseEffectPanel {
    private BaseEffectPanel() {
    }

    /** Hears the frame rate the preview is drawn at. */
    public interface FrameRateListener extends CLImageRenderer.RenderFrameRateListener {
    }
}
