package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import com.pf.makeupcam.camera.ApplyEffectCtrl;

/**
 * The live camera as its panels and their presenters know it: the panels apply their effects
 * through its apply controller.
 */
public interface CameraController {
    ApplyEffectCtrl getApplyEffectCtrl();
}
