package looks;

import android.text.TextUtils;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import guard.LifecycleGuard;
import xt.u_2;

/**
 * Readies a makeup state's look to be applied on a screen: whether it can be (the look, when the
 * state names one, is stored, and the screen is still alive); with checkLook false any look passes.
 */
public final class LookApplier {
    private LookApplier() {
    }

    public static u_2<Boolean> apply(MakeupState state, LifecycleGuard screen, boolean checkLook) {
        return u_2.G(() -> {
            String guid = state.getLookGuid();
            boolean stored = !checkLook || TextUtils.isEmpty(guid) || guid.equals(PanelDataCenter.getTrimmedLook(guid).getGuid());
            return stored && screen.isAlive();
        }).e0(DatabaseAccess.queryScheduler);
    }
}
