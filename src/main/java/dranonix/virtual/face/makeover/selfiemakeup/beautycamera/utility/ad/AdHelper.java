package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/** Helps a screen show its ads. */
public final class AdHelper {

    private AdHelper() {
    }

    /** Listens to a screen's ads. */
    public interface Listener {
    }
}
