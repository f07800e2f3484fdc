/*
 * The version of the makeup categories that the server's status answer names.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup;

public final class MKCategoryV2Status {
    private final long version;

    public MKCategoryV2Status(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
