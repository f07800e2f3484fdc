package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

/**
 * What the billing store last said about this user's purchases. It starts unpaid; only the answer
 * of the store changes it.
 */
public final class IAPInfo {

    private static final IAPInfo INSTANCE = new IAPInfo();

    private volatile boolean subscribed;

    private IAPInfo() {
    }

    public static IAPInfo getInstance() {
        return INSTANCE;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    // --- part purchase ---

    public static IAPInfo get() {
        return INSTANCE;
    }

    /** Set from the account server's answer to the subscription check. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
