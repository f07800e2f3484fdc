package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

/** The live camera of the aging feature: the app's camera screen, opened from the aging landing page. */
public class AgingCameraActivity extends CameraActivity {
}
