package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

/**
 * The churn-recovery event: which kind of lapsed user an offer is for.
 */
public final class YMKChurnRecoveryEvent {

    public enum UserType {
        cancel_free_trial,
        cancel_subscribe
    }

    private YMKChurnRecoveryEvent() {
    }
}
