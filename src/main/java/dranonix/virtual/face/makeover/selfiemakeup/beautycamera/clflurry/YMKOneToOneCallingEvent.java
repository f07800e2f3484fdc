package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

/**
 * The one-on-one calling event; previousPage is the page that the call was started from.
 */
public final class YMKOneToOneCallingEvent {
    public static String previousPage = "";

    private YMKOneToOneCallingEvent() {
    }
}
