package media;

/** A photo file of the device's library: its library id and path. */
public final class MediaFile {
    private final long id;
    private final String path;

    public MediaFile(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
