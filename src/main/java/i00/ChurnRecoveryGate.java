package i00;

import java.util.concurrent.TimeUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IapPreferences;

/** Keeps the churn-recovery offer from coming back too soon: once shown, it waits a day. */
public final class ChurnRecoveryGate {
    private static final long WAIT_MILLIS = TimeUnit.DAYS.toMillis(1);

    private ChurnRecoveryGate() {
    }

    public static boolean isBlocked() {
        long lastShown = Math.max(IapPreferences.getCancelSubscribeShownTime(), IapPreferences.getCancelFreeTrialShownTime());
        return System.currentTimeMillis() - lastShown < WAIT_MILLIS;
    }
}
