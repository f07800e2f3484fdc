package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.torletro.clgpuimage.CLMakeupLiveFilter;

import java.util.Collections;

/** The live filter's page of the camera: how strongly the filter draws over the makeup. */
public final class FilterPageHelper {
    private FilterPageHelper() {
    }

    /**
     * A task that keeps the live filter as it is drawn now: run in a batch with a look, it sets the
     * filter's strength back to the one it had when the task was made.
     */
    public static ApplyEffectCtrl.ApplyTask createFilterTask(CLMakeupLiveFilter filter) {
        final float strength = filter.getStrength();
        return new ApplyEffectCtrl.BatchTask(Collections.<ApplyEffectCtrl.ApplyTask>emptyList()) {
            @Override
            public ApplyEffectCtrl.ApplyTask call() {
                filter.setStrength(strength);
                return this;
            }
        };
    }
}
