package cameraview;

import overlay.OverlayController;

/**
 * The camera screen's brand overlay as a one-brand panel drives it; reset takes it off.
 */
public interface CameraOverlay extends OverlayController {
    default void reset() {
        hideOverlay();
    }
}
