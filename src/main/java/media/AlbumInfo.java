package media;

/** A media-store album (bucket) as the media index knows it: its id and its folder. */
public class AlbumInfo {
    private final long id;
    private final String path;

    public AlbumInfo(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    /** The album's folder; "" when the store names none. */
    public String getPath() {
        return path;
    }
}
