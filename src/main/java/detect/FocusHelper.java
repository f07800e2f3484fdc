package detect;

import android.hardware.Camera;

import com.pf.makeupcam.camera.FocusAreaView;

/**
 * Focuses the camera for the skin-care captures: continuous focus where the camera has it, else
 * one automatic focus with a beep and the focus area shown while it runs.
 */
public final class FocusHelper {
    private final SoundPlayer soundPlayer;
    private final FocusAreaView focusAreaView;
    private Camera camera;
    private boolean facingBack;

    public FocusHelper(SoundPlayer soundPlayer, FocusAreaView focusAreaView) {
        this.soundPlayer = soundPlayer;
        this.focusAreaView = focusAreaView;
    }

    /** The camera to focus; its focus mode is chosen at once. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            } else if (facingBack) {
                focusOnce();
            }
        } catch (RuntimeException e) {
            com.pf.common.utility.Log.e("FocusHelper", e);
        }
    }

    /** Front cameras mostly have a fixed focus; a back camera is focused once when it has no continuous focus. */
    public void setFacingBack(boolean facingBack) {
        this.facingBack = facingBack;
    }

    private void focusOnce() {
        if (focusAreaView != null) {
            focusAreaView.setVisibility(android.view.View.VISIBLE);
        }
        camera.autoFocus((success, focusedCamera) -> {
            if (success) {
                soundPlayer.play(3);
            }
            if (focusAreaView != null) {
                focusAreaView.post(() -> focusAreaView.setVisibility(android.view.View.INVISIBLE));
            }
        });
    }
}
