package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

/**
 * The one-on-one calling event; previousPage is the page that the call was started from.
 */
public final class YMKOneToOneCallingEvent {
    public static String previousPage = "";

    private YMKOneToOneCallingEvent() {
    }

    /** The pages that a call can be started from. */
    public enum PreviousPage {
        ONE_TO_ONE("1to1"),
        BA_NO_ONLINE("ba_no_online"),
        BC("bc");

        public final String name;

        PreviousPage(String name) {
            this.name = name;
        }
    }
}
