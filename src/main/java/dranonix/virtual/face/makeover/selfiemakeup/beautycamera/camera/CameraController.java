package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

/**
 * The live camera as its panels and their presenters know it. The panels that call into it are
 * not built yet, so it names no call yet.
 */
public interface CameraController {
}
