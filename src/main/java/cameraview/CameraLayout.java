package cameraview;

import overlay.PanelOffsetController;

/**
 * The camera screen's layout as a one-brand panel sets it: the height of the panel under the
 * preview, which is the preview's bottom offset.
 */
public interface CameraLayout extends PanelOffsetController {
    default void setPanelHeight(float height) {
        setBottomOffset(height);
    }
}
