package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/** Manages the screens' ads. */
public final class AdManager {

    private AdManager() {
    }

    /** Listens to the ad manager. */
    public interface Listener {
    }

    /** Told when a shown ad is finished with. */
    public interface AdListener {
        void onAdFinished();
    }
}
