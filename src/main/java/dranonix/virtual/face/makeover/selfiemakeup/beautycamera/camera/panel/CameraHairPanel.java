package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

/**
 * The base of the live camera's hair panels.
 */
public abstract class CameraHairPanel extends CameraBasePanel {
}
