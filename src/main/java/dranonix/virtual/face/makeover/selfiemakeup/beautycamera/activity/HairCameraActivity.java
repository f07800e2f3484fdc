/*
 * Reports the hair-dye camera view as paused to the shared Globals instance whenever this camera
 * activity pauses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public class HairCameraActivity extends CameraActivity {
    @Override
    public void onPause() {
        super.onPause();
        Globals.getInstance().onViewPaused("hairDyeCameraView");
    }
}
