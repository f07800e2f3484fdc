package ob;

/** The look that an action URL asked to try, kept until the screen that applies it reads it. */
public final class LooksHelper {
    private static volatile String lookGuid;

    private LooksHelper() {
    }

    public static void setLookGuid(String guid) {
        lookGuid = guid;
    }

    /** The look asked for last; null when none was. */
    public static String getLookGuid() {
        return lookGuid;
    }
}
