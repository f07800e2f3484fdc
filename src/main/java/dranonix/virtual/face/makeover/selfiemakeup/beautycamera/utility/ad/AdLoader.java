package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

/** Loads the screens' ads. */
public final class AdLoader {

    private AdLoader() {
    }

    /** Listens to an ad load. */
    public interface Listener {
    }
}
