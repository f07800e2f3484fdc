package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

/** The makeup collection that an action URL asked to try, kept for the purchase that it may need. */
public final class IapUtils {
    private static volatile String makeupCollectionGuid;

    private IapUtils() {
    }

    public static void setMakeupCollectionGuid(String guid) {
        makeupCollectionGuid = guid;
    }

    /** The collection asked for last; null when none was. */
    public static String getMakeupCollectionGuid() {
        return makeupCollectionGuid;
    }
}
