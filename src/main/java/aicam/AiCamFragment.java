package aicam;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraPreviewFragment;

/**
 * The AI camera's preview. An event from its host (the activity was brought back with a new
 * intent or permission) opens the camera again.
 */
public class AiCamFragment extends CameraPreviewFragment {

    public void handleHostEvent() {
        refreshCamera();
    }
}
