package backgrounds;

/**
 * A background that is listed but not on the device yet: its guid and the path of its file once
 * it is downloaded.
 */
public final class BackgroundResource {
    public final String guid;
    public final String path;

    public BackgroundResource(String guid, String path) {
        this.guid = guid;
        this.path = path;
    }
}
