package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.app.Activity;

/**
 * The base of the live cameras: the camera controller that hosts live panels.
 */
public abstract class BaseCameraCtrl extends CameraCtrl implements LiveCameraHost {
    public BaseCameraCtrl(Activity activity) {
        super(activity);
    }
}
