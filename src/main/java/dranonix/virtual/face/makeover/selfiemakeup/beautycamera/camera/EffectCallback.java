/*
 * Guava future callback for the effect tasks that MoreOptionListener submits; a success notifies
 * the listener's onEffectDone and a failure does nothing.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.makeupcam.camera.ApplyEffectCtrl;

public class EffectCallback implements FutureCallback<ApplyEffectCtrl.ApplyTask> {
    public final MoreOptionListener listener;

    public EffectCallback(MoreOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApplyEffectCtrl.ApplyTask result) {
        listener.onEffectDone();
    }

    @Override
    public void onFailure(Throwable t) {

    }
}
