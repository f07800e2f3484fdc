package packs;

/**
 * The version of the content-pack format that this app reads.
 */
public final class PackInfo {

    public static final String VERSION = "1.0";

    private PackInfo() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
