package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

/**
 * The live camera as the brand (consultation) panels hold it: a camera controller whose other
 * facets (its panel offset, its overlay, its pattern strip) a panel asks for by type.
 */
public interface LiveCameraController extends CameraController {
}
