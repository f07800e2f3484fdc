/*
 * Reacts to choices made in the camera's more-option dialog. Timer changes update CameraCtrl's
 * timer seconds, enabled flag and panel display. Face reshape and eye size values are wrapped in
 * effect parameters and submitted as tasks on CameraCtrl's effect executor. Intensity goes
 * straight to the session's face config. Every submitted task reports back through one shared
 * EffectCallback, which calls onEffectDone.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;

import futures.Futures2;
import effects.EffectParams;

public class MoreOptionListener implements CameraMoreOptionDialog.MoreOptionCallback {

    public final CameraCtrl cameraCtrl;
    public final FutureCallback<ApplyEffectCtrl.ApplyTask> callback;

    public MoreOptionListener(CameraCtrl cameraCtrl) {
        this.cameraCtrl = cameraCtrl;
        // Created once and reused as the completion callback for every effect task this listener
        // submits.
        callback = new EffectCallback(this);
    }

    @Override
    public void onTimerChanged(CameraMoreOptionDialog.TimerStatus status, boolean timerEnvironmentChanged) {
        // The seconds change only when the timer environment changed, but the enabled flag and the
        // panel display are always recomputed.
        if (timerEnvironmentChanged) {
            CameraCtrl.setTimerSeconds(cameraCtrl, status.seconds);
        }
        CameraCtrl.setTimerEnabled(cameraCtrl, status != CameraMoreOptionDialog.TimerStatus.OFF);
        CameraCtrl.getPanelController(cameraCtrl).updateDisplay(CameraCtrl.getTimerState(cameraCtrl));
    }

    @Override
    public void applyFaceReshape(int value) {
        EffectParams.Builder effectParams = new EffectParams.Builder();
        effectParams.setValue(value);
        applyEffect(BeautyMode.FACE_RESHAPE, effectParams.build());
    }

    @Override
    public void applyEyeSize(int value) {
        EffectParams.Builder effectParams = new EffectParams.Builder();
        effectParams.setValue(value);
        applyEffect(BeautyMode.EYE_SIZE, effectParams.build());
    }

    @Override
    public void applyIntensity(int value) {
        cameraCtrl.getSession().getFaceConfig().setIntensity(value);
        // The intensity is stored first, then the face config is enabled only for positive values:
        // 0 disables it and 5 enables it.
        cameraCtrl.getSession().getFaceConfig().setEnabled(value > 0);
    }

    public final void applyEffect(BeautyMode beautyMode, EffectParams effectParams) {
        ApplyEffectCtrl applyEffectCtrl = cameraCtrl.getSession().getEffectEngine();
        ApplyEffectCtrl.ApplyTask task = applyEffectCtrl.withMode(beautyMode).withParams(effectParams).build();

        // The task runs on CameraCtrl's effect executor instead of the calling thread, and the
        // shared callback fires when the future completes.
        ListenableFuture<ApplyEffectCtrl.ApplyTask> future = CameraCtrl.getEffectExecutor(cameraCtrl).submit(task);
        Futures2.addCallback(future, callback);
    }

    /**
     * Called by EffectCallback each time an effect task succeeds.
     */
    public final void onEffectDone() {
    }
}
