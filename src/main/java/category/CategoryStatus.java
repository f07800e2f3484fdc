/*
 * The version of one makeup category that the server's status answer names.
 */
package category;

public final class CategoryStatus {
    private final long id;
    private final long version;

    public CategoryStatus(long id, long version) {
        this.id = id;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }
}
