package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

/** The live camera held in landscape (the manifest sets the orientation): the live demo's camera. */
public class CameraLandscapeActivity extends CameraActivity {
}
