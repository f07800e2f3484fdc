package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

/**
 * The live camera as the category strip sees it: the camera that hosts the panels it builds.
 */
public interface LiveCameraHost extends LiveCamera {
}
