/*
 * Stand-in for the native engine's left-right flip filter (the host's library, not here). It keeps
 * the orientation it flips for and renders nothing.
 */
package com.torletro.clgpuimage;

public class CLMakeupLiveLeftRightFlipFilter {
    /** The orientation of the device the preview is flipped for. */
    public enum FLIP_MODE {
        FOR_PORTRAIT_ORIENTATION,
        FOR_LANDSCAPE_ORIENTATION
    }

    private FLIP_MODE flipMode = FLIP_MODE.FOR_PORTRAIT_ORIENTATION;

    public void setFlipMode(FLIP_MODE flipMode) {
        this.flipMode = flipMode;
    }

    public FLIP_MODE getFlipMode() {
        return flipMode;
    }
}
