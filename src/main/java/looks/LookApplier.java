package looks;

import android.text.TextUtils;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import guard.LifecycleGuard;
import io.reactivex.Single;

/**
 * Readies a makeup state's look to be applied on a screen: whether it can be (the look, when the
 * state names one, is stored, and the screen is still alive); with checkLook false any look passes.
 */
public final class LookApplier {
    private LookApplier() {
    }

    public static Single<Boolean> apply(MakeupState state, LifecycleGuard screen, boolean checkLook) {
        return Single.fromCallable(() -> {
            String guid = state.getLookGuid();
            boolean stored = !checkLook || TextUtils.isEmpty(guid) || guid.equals(PanelDataCenter.getTrimmedLook(guid).getGuid());
            return stored && screen.isAlive();
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }
}
